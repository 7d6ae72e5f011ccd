package com.zalrobex.weplansdk

interface AnalyticsRepository
