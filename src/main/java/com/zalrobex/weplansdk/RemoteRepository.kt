package com.zalrobex.weplansdk

interface RemoteRepository
