/*
 * Fixed age brackets, each with an integer code. getByValue maps a code back to its bracket: 3
 * gives Between31and45, while 0, 6 or -1 give Unknown, since no match falls through to it.
 * getByValue is internal to the module.
 */
package com.zalrobex.user.domain.user.info

sealed class UserAgeRange(val value: Int){
    object Unknown : UserAgeRange(-1)
    object LessThan20: UserAgeRange(1)
    object Between21and30: UserAgeRange(2)
    object Between31and45: UserAgeRange(3)
    object Between46and60: UserAgeRange(4)
    object MoreThan60: UserAgeRange(5)

    companion object {
        internal fun getByValue(value: Int): UserAgeRange {
            return when(value){
                LessThan20.value -> LessThan20
                Between21and30.value -> Between21and30
                Between31and45.value -> Between31and45
                Between46and60.value -> Between46and60
                MoreThan60.value -> MoreThan60
                else -> Unknown
            }
        }
    }
}
