package com.zalrobex.weplansdk

interface DeviceRepository
