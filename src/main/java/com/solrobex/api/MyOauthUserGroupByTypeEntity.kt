package com.solrobex.api

import java.io.Serializable
import java.util.ArrayList

//我的oauth用户多类型包含某种特定分类的所有组
data class MyOauthUserGroupByTypeEntity(
    val data:ArrayList<MyOauthTypeInfo>,
): BaseEntity() ,Serializable
