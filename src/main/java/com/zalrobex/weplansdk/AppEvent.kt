/*
 * Models a package change as an event: create maps each PackageChangeType to its matching
 * subclass, and toString builds a sentence from the package name and the state's label.
 */
package com.zalrobex.weplansdk

sealed class AppEvent(val packageName: String, val state: PackageChangeType) {

    companion object {
        /**
         * The when has no else branch, so it must cover every PackageChangeType value; adding a
         * value to that type stops this from compiling until the value is mapped here.
         */
        fun create(appState: PackageChangeType, packageName: String): AppEvent {
            return when (appState) {
                PackageChangeType.Unknown -> UnknownAppEvent(packageName)
                PackageChangeType.Remove -> RemovedAppEvent(packageName)
                PackageChangeType.Install -> InstalledAppEvent(packageName)
                PackageChangeType.Update -> UpdatedAppEvent(packageName)
            }
        }
    }

    /**
     * For an Install event on package p the text is "App p has been " followed by whatever
     * Install.getLabel() returns.
     */
    override fun toString(): String {
        return "App $packageName has been ${state.getLabel()}"
    }
    class UnknownAppEvent(packageName: String) : AppEvent(packageName, PackageChangeType.Unknown)
    class RemovedAppEvent(packageName: String) : AppEvent(packageName, PackageChangeType.Remove)
    class InstalledAppEvent(packageName: String) : AppEvent(packageName, PackageChangeType.Install)
    class UpdatedAppEvent(packageName: String) : AppEvent(packageName, PackageChangeType.Update)

}
