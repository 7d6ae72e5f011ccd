package com.zalrobex.weplansdk

interface PreferencesRepository
