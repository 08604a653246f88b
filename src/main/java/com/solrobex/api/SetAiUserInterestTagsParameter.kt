/*
 * Wraps a mutable list of interest tags, empty by default, and extends no base class.
 */
package com.solrobex.api

import java.util.ArrayList

class SetAiUserInterestTagsParameter (
    var interestTags:ArrayList<String> = arrayListOf())
