package com.zalrobex.weplansdk

interface ConfigurationRepository
