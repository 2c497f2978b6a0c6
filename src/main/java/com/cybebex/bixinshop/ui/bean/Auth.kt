/*
 * Pairs a personal and a company authentication record, each with an id and integer is_pass and
 * is_business flags.
 */
package com.cybebex.bixinshop.ui.bean

import java.io.Serializable

data class Auth(
    var personalAuth: PersonalAuth,
    var companyAuth: CompanyAuth
) : Serializable {
        /**
         * Every level implements Serializable, so a whole Auth can be serialized with its nested
         * records.
         */
        data class PersonalAuth(
        var id: Int,
        var is_pass: Int,
        var is_business :Int
    ): Serializable

    data class CompanyAuth(
         var id: Int,
         var is_pass: Int,
         var is_business :Int
     ) : Serializable
}
