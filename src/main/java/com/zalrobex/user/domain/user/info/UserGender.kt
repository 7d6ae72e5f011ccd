/*
 * Fixed gender values, each with an integer code and a display name. Each overload of get maps one
 * of these back to its object. Name matching is exact and case-sensitive, so "male" gives Unknown.
 * The integer lookup sends any unmatched code to Unknown, including -1.
 */
package com.zalrobex.user.domain.user.info

sealed class UserGender(val value: Int, val readableName: String){
    object Unknown: UserGender(-1, "Unknown")
    object Male: UserGender(0, "Male")
    object Female: UserGender(1, "Female")
    object Other: UserGender(2, "Other")

    companion object {
        fun get(value: Int): UserGender {
            return when(value){
                Male.value -> Male
                Female.value -> Female
                Other.value -> Other
                else -> Unknown
            }
        }

        fun get(name: String): UserGender {
            return when(name){
                Male.readableName -> Male
                Female.readableName -> Female
                Other.readableName -> Other
                else -> Unknown
            }
        }
    }
}
