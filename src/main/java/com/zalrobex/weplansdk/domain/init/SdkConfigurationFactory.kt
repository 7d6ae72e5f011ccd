/*
 * Singleton factory whose behaviour all comes from ExtendedSdkConfigurationFactory.
 */
package com.zalrobex.weplansdk.domain.init

object SdkConfigurationFactory: ExtendedSdkConfigurationFactory {

}
