package com.zalrobex.weplansdk

interface PhoneCallRepository
