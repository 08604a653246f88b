/*
 * Takes required ids; type defaults to an empty string but accepts null, isDeal defaults true.
 */
package com.solrobex.api

import java.util.ArrayList

class CommentBatchParameter(var ids: ArrayList<String>, var type: String? = "", var isDeal: Boolean = true) :
    BaseParameter()
