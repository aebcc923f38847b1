/*
 * Holds an agreement's content URL, id and title as mutable, non-null string fields.
 */
package com.xh.common.networkapi.response

class AgreementInfoDto(var agreementContentUrl: String, var agreementId: String, var title: String)
