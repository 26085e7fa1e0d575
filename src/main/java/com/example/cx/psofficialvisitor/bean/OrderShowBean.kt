package com.example.cx.psofficialvisitor.bean

import java.io.Serializable

/**
 * What the booking screens show of the appointment being made: the counsellor (filled by
 * CounselorDetailsActivity), the consult way and price, the picked slot and the visitor's phone.
 */
class OrderShowBean : Serializable {
    /**
     * Every field starts null and is filled as the booking goes on. The class is Serializable, so
     * any field added must be serialisable too.
     */
    var orderWay: String? = null
    var conModeID: String? = null
    var money: String? = null
    var schedulingDate: String? = null
    var schedulingTime: String? = null
    var psyMobile: String? = null
    var counselor_headPhoto: String? = null
    var counselor_sex: String? = null
    var counselor_realName: String? = null
    var counselor_age: String? = null
    var counselor_residenceAddress: String? = null
    var counselor_psyVocaQualification: String? = null
}
