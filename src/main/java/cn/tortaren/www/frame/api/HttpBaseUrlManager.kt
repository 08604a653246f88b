/*
 * Maps each environment constant to its API base URL and builds two parallel lists for choosing an
 * environment: one of URLs and one of display labels. The lists are index-aligned, so a chooser
 * that shows label i and uses URL i depends on both keeping the same order and the same length, 14
 * entries each.
 */
package cn.tortaren.www.frame.api

class HttpBaseUrlManager {
    /**
     * Declaration order differs from the list order below, so a constant's ordinal is not its
     * index in getBaseUrlList or getBaseUrlNameList.
     */
    enum class BASEURL {
        DEBUG_LIYANG,
        DEBUG_CHENLEI,
        DEBUG_LUOHENG,
        DEBUG_LUOHENG_FREE,
        DEBUG_WANGSHUAI,
        DEBUG_0,//测试环境
        DEBUG_1,
        DEBUG_2,
        DEBUG_3,
        TEMP_RELEASE,
        RELEASE,
        DEBUG_WANGXUELEI,
        DEBUG_HANHONGXU,
        DEBUG_YUANFENGYING,
        DEBUG_SHIZHIJIE
    }

    companion object {
        /**
         * The `when` has no else branch and covers every constant, so adding a constant fails to
         * compile until it gets a URL here.
         */
        fun getBaseUrl(base: BASEURL): String = when (base) {
            BASEURL.DEBUG_CHENLEI -> "http://172.16.176.175:1088/api/"
            BASEURL.DEBUG_LIYANG -> "http://192.168.2.78:1088/api/"
            BASEURL.DEBUG_LUOHENG -> "http://203.0.113.45:1088/api/"
            BASEURL.DEBUG_LUOHENG_FREE -> "http://172.16.176.64:1088/api/"
            BASEURL.DEBUG_HANHONGXU -> "http://192.168.2.6:1088/api/"
            BASEURL.DEBUG_0 -> "https://manage-api0.service.example/api/"
            BASEURL.DEBUG_1 -> "https://manage-api1.service.example/api/"
            BASEURL.DEBUG_2 -> "https://manage-api2.service.example/api/"
            BASEURL.DEBUG_3 -> "https://manage-api3.service.example/api/"
            BASEURL.TEMP_RELEASE -> "https://admin-api.service.example/api/"
            BASEURL.RELEASE -> "https://manage-api.service.example/api/"
            BASEURL.DEBUG_WANGXUELEI -> "http://192.168.2.93:1088/api/"
            BASEURL.DEBUG_WANGSHUAI -> "http://192.168.2.82:80/api/"
            BASEURL.DEBUG_YUANFENGYING -> "http://192.168.2.126:1088/api/"
            BASEURL.DEBUG_SHIZHIJIE -> "http://172.16.176.161:1088/api/"
        }

        /**
         * Builds a new list on each call. The order here defines the index that getBaseUrlNameList
         * must mirror: the six shared environments first, then the individual ones.
         */
        fun getBaseUrlList(): ArrayList<String> {
            return arrayListOf(
                getBaseUrl(BASEURL.DEBUG_0),
                getBaseUrl(BASEURL.DEBUG_1),
                getBaseUrl(BASEURL.DEBUG_2),
                getBaseUrl(BASEURL.DEBUG_3),
                getBaseUrl(BASEURL.RELEASE),
                getBaseUrl(BASEURL.TEMP_RELEASE),

                getBaseUrl(BASEURL.DEBUG_CHENLEI),
                getBaseUrl(BASEURL.DEBUG_LUOHENG),
                getBaseUrl(BASEURL.DEBUG_LUOHENG_FREE),
                getBaseUrl(BASEURL.DEBUG_LIYANG),
                getBaseUrl(BASEURL.DEBUG_WANGSHUAI),
                getBaseUrl(BASEURL.DEBUG_HANHONGXU),
                getBaseUrl(BASEURL.DEBUG_YUANFENGYING),
                getBaseUrl(BASEURL.DEBUG_SHIZHIJIE)

            )
        }

        /**
         * Labels in the same order as getBaseUrlList. For example, index 4 is the release label
         * and pairs with the RELEASE URL at index 4, so reordering one list without the other
         * mislabels the URLs.
         */
        fun getBaseUrlNameList(): Array<String> {
            return arrayOf(
                "测试0环境",
                "测试1环境",
                "测试2环境",
                "测试3环境",
                "正式环境",
                "正式灰度",

                "开发者A",
                "开发者B",
                "开发者B(FREE)",
                "开发者C",
                "开发者D",
                "开发者E",
                "开发者F",
                "开发者G"
            )
        }

    }
}
