/*
 * BaseParameter with every value as a string; paging defaults to limit "20", page "1".
 */
package com.solrobex.api

class ExamineHistoryParameter(var limit:String="20",var page:String="1",var pushStatus: String,var teamId: String,var auditResult:String,var editorId:String="") :
    BaseParameter()
