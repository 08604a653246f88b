/*
 * Holds app-wide settings and code tables as top-level declarations. Properties delegated to
 * SpUtil persist each value under the string key declared just above them. Plain vars keep
 * counters and flags only in process memory, so they reset on every process start. For a delegated
 * property, each read and assignment goes through SpUtil with that key, and the second argument is
 * what a read returns when nothing is stored, so the default's type also fixes the property's
 * type. The const values (platform codes, status codes, request codes, fragment ids and the JSON
 * texts) are inlined into callers at compile time, so changing one needs the callers rebuilt.
 * JvmName makes Java see all of this as static members of one class, ConstantKt, with getX/setX
 * accessors for the vars.
 */
@file:JvmName("ConstantKt")

package com.solrobex.constant

import android.os.Environment
import cn.tortaren.www.frame.api.HttpBaseUrlManager
import cn.tortaren.www.frame.util.SpUtil
import com.solrobex.api.OauthInfoEntity

/**
 * 平台相关
 */
// 请求url
const val BASE_REQUEST_URL = "baseRequestUrl"
/**
 * The default is passed once, when the delegate is built. It is the DEBUG_0 (test environment) base URL, so that URL is
 * used whenever SpUtil has nothing stored under "baseRequestUrl".
 */
var baseRequestUrl: String by SpUtil(BASE_REQUEST_URL, HttpBaseUrlManager.getBaseUrl(HttpBaseUrlManager.BASEURL.DEBUG_0))
//是否首次安装
const val IS_FIRST_INSTALL = "isFirstInstall1"
/**
 * The stored key is "isFirstInstall1", not the property name. A read falls back to true when that
 * key is absent, so changing this string makes every existing install read true again.
 */
var isFirstInstall: Boolean by SpUtil(IS_FIRST_INSTALL, true)
//当前团队id
const val CURRENT_TEAM_ID = "currTeamId"
/**
 * Before any write this reads as the text "false", not an empty string; the property is a String,
 * so that value is never a Boolean.
 */
var currTeamId: String by SpUtil(CURRENT_TEAM_ID, "false")
//选中的团队账号信息
const val SELECT_TEAM_DATA = "selectTeamData"
/**
 * The default OauthInfoEntity is constructed once, when the delegate is created during
 * ConstantKt's static initialisation. Reads return that default until something has been written
 * under "selectTeamData".
 */
var selectTeamData: OauthInfoEntity by SpUtil(SELECT_TEAM_DATA, OauthInfoEntity())
// 是否已登录
const val IS_LOGIN = "isLogin"
/**
 * Reads false on a fresh install. Because it goes through SpUtil it survives a process restart,
 * unlike the plain vars such as commentNoReadNum further down.
 */
var isLogin: Boolean by SpUtil(IS_LOGIN, false)
// app状态
const val APP_STATUS = "appStatus"
/**
 * Boolean stored under "appStatus"; false until true is assigned.
 */
var appStatus: Boolean by SpUtil(APP_STATUS, false)

/**
 * Key for workplaceId below; renaming the string makes previously saved ids unreachable, and reads
 * fall back to the default.
 */
const val WORKPLACE_ID = "workplaceId"
/**
 * Reads the empty string until an id has been written under "workplaceId".
 */
var workplaceId: String by SpUtil(WORKPLACE_ID, "")

// 微博评论未读数
var weiboCommentNoReadNum: Int = 0

// 视频最大不超过300M
const val VIDEO_MAX_SIZE = 314572800

// 平台相关常量
const val SEARCH_PLATFORM_DEFAULT: String = ""
/**
 * Platform codes are upper-case strings compared as text, so "BILIBILI" matches this constant but
 * "bilibili" does not.
 */
const val SEARCH_PLATFORM_BILIBILI: String = "BILIBILI"
const val SEARCH_PLATFORM_KUAISHOU: String = "KUAISHOU"
/**
 * The YouTube constant holds "GOOGLE", so a platform value of "GOOGLE" is what matches it, for
 * example in the mustVideoPlatform array.
 */
const val SEARCH_PLATFORM_YOUTUBE = "GOOGLE"
const val SEARCH_PLATFORM_FACEBOOK = "FACEBOOK"
const val SEARCH_PLATFORM_TWITTER = "TWITTER"
const val SEARCH_PLATFORM_LINKEDIN = "LINKEDIN"
const val SEARCH_PLATFORM_INSTAGRAM = "INSTAGRAM"
const val SEARCH_PLATFORM_TIKTOK = "TIKTOK"
const val SEARCH_PLATFORM_VK = "VK"
/**
 * The WeChat code is the full string "WECHAT_MP"; a plain "WECHAT" matches no constant here.
 */
const val SEARCH_PLATFORM_WECHAT = "WECHAT_MP"
const val SEARCH_PLATFORM_WEIBO = "WEIBO"
/**
 * DOUYIN, together with YANGSHIPIN and the YOUTUBE constant ("GOOGLE"), fills mustVideoPlatform,
 * so a contains check on that array is true only for these three strings.
 */
const val SEARCH_PLATFORM_DOUYIN = "DOUYIN"
const val SEARCH_PLATFORM_YANGSHIPIN = "YANGSHIPIN"
const val SEARCH_PLATFORM_PODCAST = "PODCAST"


// 必须上传视频的平台
val mustVideoPlatform: Array<String> = arrayOf(
    SEARCH_PLATFORM_DOUYIN,
    SEARCH_PLATFORM_YANGSHIPIN,
    SEARCH_PLATFORM_YOUTUBE
)

// 审核状态
const val SEARCH_EXAMINE_STATUS_UN = "100"
/**
 * Examine statuses are digit strings compared as text, so "101" equals this constant but "0101" or
 * " 101" does not.
 */
const val SEARCH_EXAMINE_STATUS_FAILED = "101"
const val SEARCH_EXAMINE_CANCLE = "103"

// 草稿箱、审核状态 -> 总状态
const val SEARCH_SEND_STATUS_SENDING = "0"
/**
 * The send codes are "0", "1", "2" and "4", plus "-1", "-1000" and "102" below; a status string
 * outside that set matches none of them.
 */
const val SEARCH_SEND_STATUS_SENDED = "1"
const val SEARCH_SEND_STATUS_UNSEND = "2"
const val SEARCH_SEND_STATUS_CANCEL_SCHEDULE = "4"
/**
 * SEARCH_SEND_STATUS_ALL is a status value of its own in this set; SEARCH_PLATFORM_DEFAULT above
 * holds the same string, so equality alone cannot tell the two apart.
 */
const val SEARCH_SEND_STATUS_ALL = ""
/**
 * A negative code well away from the other send and examine codes, so it cannot be confused with
 * "-1" or with the 100-range statuses.
 */
const val SEARCH_SEND_STATUS_UNKNOWN = "-1000"
const val SEARCH_SEND_STATUS_ERROR_SEND = "-1"
/**
 * "102" lies in the same 100-range as the examine statuses "100", "101" and "103" but is distinct
 * from each. A single status string can therefore be checked against both groups without two
 * constants matching it.
 */
const val SEARCH_SEND_STATUS_CANCEL_SEND = "102"

//发帖草稿箱
const val POST_DRAFT_ID = "postDraftId"
/**
 * Stored under "postDraftId"; reads "" until a draft id has been written.
 */
var postDraftId: String by SpUtil(POST_DRAFT_ID, "")
const val SELECT_TEAM_NAME = "selectTeamName"
/**
 * selectTeamName uses its own key, separate from selectTeamData, so writing one leaves the other
 * unchanged.
 */
var selectTeamName: String by SpUtil(SELECT_TEAM_NAME, "")
// 是否为三方授权
const val IS_THIRD_LOGIN = "isThirdLogin"
/**
 * false by default; persisted through SpUtil like isLogin, so it keeps its value across restarts.
 */
var isThirdLogin: Boolean by SpUtil(IS_THIRD_LOGIN, false)

// 是否有审核异常的帖子
var isHaveExamineErrPost: Boolean = false;
/**
 * A key string is declared here, but commentNoReadNum below is not delegated to SpUtil.
 */
const val COMMENT_NO_READ_NUM = "commentNoReadNum"
/**
 * A plain top-level var: its type is inferred as Int from 0, it lives only in memory and it starts
 * at 0 after each process start.
 */
var commentNoReadNum = 0

//授权平台是否首次安装
const val IS_FIRST_INSTALL_AUTHOR_PLATFORM = "isFirstInstallAuthorPlatform"
/**
 * No type is written; the property's Boolean type comes from the default true passed to SpUtil.
 */
var isFirstInstallAuthorPlatform by SpUtil(IS_FIRST_INSTALL_AUTHOR_PLATFORM, true)

//是否是4.0.0版本第一次安装
var isNewVersionFirstInstall: Boolean by SpUtil("4.0.0", true)

//YouTube是否已刷新
var isYoutubeRefreshed = false

//Linkedin评论未读数
var linkedInCommentNoReadNum = 0

//快速审核提示是否第一次显示
const val IS_FAST_REVIEW_TIP_FIST_SHOW = "isFastReviewTipFirstShow"
/**
 * The stored key is "isFastReviewTipFirstShow"; reads true until false is written.
 */
var isFastReviewTipFirstShow: Boolean by SpUtil(IS_FAST_REVIEW_TIP_FIST_SHOW, true)

//进入app时间、当前时间
const val ENTER_APP_TIME = "enterAppTime"
/**
 * Key for currTime; it stays separate from ENTER_APP_TIME, so the two values are saved
 * independently.
 */
const val CURR_TIME = "currTime"
/**
 * A Long that reads 0 before any write. Subtracting it from a current millisecond timestamp while
 * it is unset yields that whole timestamp, not a short interval.
 */
var enterAppTime: Long by SpUtil(ENTER_APP_TIME, 0L)
/**
 * Kept as a String, unlike the Long enterAppTime above, so comparing the two needs a conversion
 * first.
 */
var currTime: String by SpUtil(CURR_TIME, "")

//是否推送内容
const val IS_PUSH_CONTENT = "isPushContent"
/**
 * Reads false until true is stored under "isPushContent".
 */
var isPushContent: Boolean by SpUtil(IS_PUSH_CONTENT, false)
//设备基本信息
var phoneBasicInfo: String = ""

//兴趣标签弹窗是否显示
const val IS_SHOW_INTEREST_TAGS_DIALOG = "isShowInterestTagsDialog"
/**
 * Defaults to false, so nothing stored means the flag reads as not set.
 */
var isShowInterestTagsDialog: Boolean by SpUtil(IS_SHOW_INTEREST_TAGS_DIALOG, false)


//进入的时刻id
const val INTO_MOMENT_ID = "intoMomentId"
/**
 * Reads "" until a moment id has been written under "intoMomentId".
 */
var intoMomentId: String by SpUtil(INTO_MOMENT_ID, "")

//播放相关的key
const val DOWNLOAD_FOR_PLAYING = "downloadForPlaying"
/**
 * These playing keys have no SpUtil property in this file. WAITING_FOR_PLAYING stores the string
 * "waitForPlaying", and that text, not the constant name, is the key.
 */
const val WAITING_FOR_PLAYING = "waitForPlaying"
/**
 * Key text "historyForPlaying"; all three playing keys differ, so values saved under them do not
 * overwrite each other.
 */
const val HISTORY_FOR_PLAYING = "historyForPlaying"


/**
 * A JSON array of display labels of the form "(±HH:MM) name", running from -11:00 up to +14:00.
 * Some labels contain commas, such as "Mountain Time - Chihuahua, Mazatlan", so the text must be
 * read with a JSON parser, not split on commas. Some offsets include minutes, such as +05:45, so
 * read both the hour and minute fields.
 */
const val TINEZONE_STRING_JSON =
    "[\"(-11:00) Midway\",\"(-11:00) Niue\",\"(-11:00) Pago Pago\",\"(-11:00) Samoa\",\"(-10:00) Hawaii Time\",\"(-10:00) Johnston\",\"(-10:00) Rarotonga\",\"(-10:00) Tahiti\",\"(-09:30) Marquesas\",\"(-09:00) Atka\",\"(-09:00) Gambier\",\"(-08:00) Alaska Time\",\"(-08:00) Juneau\",\"(-08:00) Nome\",\"(-08:00) Yakutat\",\"(-08:00) Pitcairn\",\"(-08:00) Dawson\",\"(-07:00) Mountain Time - Arizona\",\"(-07:00) Mountain Time - Dawson Creek\",\"(-07:00) Mountain Time - Hermosillo\",\"(-07:00) Pacific Time\",\"(-07:00) Pacific Time - Tijuana\",\"(-07:00) Pacific Time - Vancouver\",\"(-07:00) Pacific Time - Whitehorse\",\"(-06:00) Belize\",\"(-06:00) Boise\",\"(-06:00) Central Time - Regina\",\"(-06:00) Central Time - Tegucigalpa\",\"(-06:00) Costa Rica\",\"(-06:00) Easter Island\",\"(-06:00) El Salvador\",\"(-06:00) Galapagos\",\"(-06:00) Guatemala\",\"(-06:00) Managua\",\"(-06:00) Mountain Time\",\"(-06:00) Mountain Time - Chihuahua, Mazatlan\",\"(-06:00) Mountain Time - Edmonton\",\"(-06:00) Mountain Time - Yellowknife\",\"(-05:00) America Cancun\",\"(-05:00) Bogota\",\"(-05:00) Central Time\",\"(-05:00) Central Time - Mexico City\",\"(-05:00) Central Time - Winnipeg\",\"(-05:00) Guayaquil\",\"(-05:00) Jamaica\",\"(-05:00) Lima\",\"(-05:00) Panama\",\"(-05:00) Rio Branco\",\"(-04:00) Asuncion\",\"(-04:00) Barbados\",\"(-04:00) Boa Vista\",\"(-04:00) Campo Grande\",\"(-04:00) Caracas\",\"(-04:00) Cuiaba\",\"(-04:00) Curacao\",\"(-04:00) Detroit\",\"(-04:00) Eastern Time\",\"(-04:00) Eastern Time - Iqaluit\",\"(-04:00) Eastern Time - Toronto\",\"(-04:00) Grand Turk\",\"(-04:00) Guyana\",\"(-04:00) Havana\",\"(-04:00) La Paz\",\"(-04:00) Manaus\",\"(-04:00) Martinique\",\"(-04:00) Nassau\",\"(-04:00) Port of Spain\",\"(-04:00) Port-au-Prince\",\"(-04:00) Porto Velho\",\"(-04:00) Puerto Rico\",\"(-04:00) Santiago\",\"(-04:00) Santo Domingo\",\"(-03:00) Araguaina\",\"(-03:00) Atlantic Time - Halifax\",\"(-03:00) Belem\",\"(-03:00) Bermuda\",\"(-03:00) Buenos Aires\",\"(-03:00) Cayenne\",\"(-03:00) Cordoba\",\"(-03:00) Fortaleza\",\"(-03:00) Maceio\",\"(-03:00) Montevideo\",\"(-03:00) Palmer\",\"(-03:00) Paramaribo\",\"(-03:00) Punta Arenas\",\"(-03:00) Recife\",\"(-03:00) Rothera\",\"(-03:00) Salvador\",\"(-03:00) Sao Paulo\",\"(-03:00) Stanley\",\"(-03:00) Thule\",\"(-02:30) Newfoundland Time - St. Johns\",\"(-02:00) Godthab\",\"(-02:00) Miquelon\",\"(-02:00) Noronha\",\"(-02:00) South Georgia\",\"(-01:00) Cape Verde\",\"(+00:00) Abidjan\",\"(+00:00) Accra\",\"(+00:00) Azores\",\"(+00:00) Bissau\",\"(+00:00) Casablanca\",\"(+00:00) Danmarkshavn\",\"(+00:00) El Aaiun\",\"(+00:00) GMT (no daylight saving)\",\"(+00:00) Monrovia\",\"(+00:00) Reykjavik\",\"(+00:00) Scoresbysund\",\"(+00:00) UTC\",\"(+01:00) Algiers\",\"(+01:00) Canary Islands\",\"(+01:00) Dublin\",\"(+01:00) Faeroe\",\"(+01:00) Lagos\",\"(+01:00) Lisbon\",\"(+01:00) London\",\"(+01:00) Ndjamena\",\"(+01:00) Sao Tome\",\"(+01:00) Tunis\",\"(+02:00) Amsterdam\",\"(+02:00) Andorra\",\"(+02:00) Berlin\",\"(+02:00) Brussels\",\"(+02:00) Budapest\",\"(+02:00) Cairo\",\"(+02:00) Central European Time - Belgrade\",\"(+02:00) Central European Time - Prague\",\"(+02:00) Ceuta\",\"(+02:00) Copenhagen\",\"(+02:00) Gibraltar\",\"(+02:00) Johannesburg\",\"(+02:00) Khartoum\",\"(+02:00) Luxembourg\",\"(+02:00) Madrid\",\"(+02:00) Malta\",\"(+02:00) Maputo\",\"(+02:00) Monaco\",\"(+02:00) Moscow-01 - Kaliningrad\",\"(+02:00) Oslo\",\"(+02:00) Paris\",\"(+02:00) Rome\",\"(+02:00) Stockholm\",\"(+02:00) Tirane\",\"(+02:00) Tripoli\",\"(+02:00) Vienna\",\"(+02:00) Warsaw\",\"(+02:00) Windhoek\",\"(+02:00) Zurich\",\"(+03:00) Amman\",\"(+03:00) Athens\",\"(+03:00) Baghdad\",\"(+03:00) Beirut\",\"(+03:00) Bucharest\",\"(+03:00) Chisinau\",\"(+03:00) Damascus\",\"(+03:00) Gaza\",\"(+03:00) Helsinki\",\"(+03:00) Istanbul\",\"(+03:00) Jerusalem\",\"(+03:00) Kiev\",\"(+03:00) Minsk\",\"(+03:00) Moscow+00 - Moscow\",\"(+03:00) Nairobi\",\"(+03:00) Nicosia\",\"(+03:00) Qatar\",\"(+03:00) Riga\",\"(+03:00) Riyadh\",\"(+03:00) Sofia\",\"(+03:00) Syowa\",\"(+03:00) Tallinn\",\"(+03:00) Vilnius\",\"(+04:00) Baku\",\"(+04:00) Dubai\",\"(+04:00) Mahe\",\"(+04:00) Mauritius\",\"(+04:00) Moscow+01 - Samara\",\"(+04:00) Reunion\",\"(+04:00) Tbilisi\",\"(+04:00) Yerevan\",\"(+04:30) Kabul\",\"(+04:30) Tehran\",\"(+05:00) Aqtau\",\"(+05:00) Aqtobe\",\"(+05:00) Ashgabat\",\"(+05:00) Dushanbe\",\"(+05:00) Karachi\",\"(+05:00) Kerguelen\",\"(+05:00) Maldives\",\"(+05:00) Mawson\",\"(+05:00) Moscow+02 - Yekaterinburg\",\"(+05:00) Tashkent\",\"(+05:30) Colombo\",\"(+05:30) India Standard Time\",\"(+05:45) Katmandu\",\"(+06:00) Almaty\",\"(+06:00) Bishkek\",\"(+06:00) Chagos\",\"(+06:00) Dhaka\",\"(+06:00) Moscow+03 - Omsk\",\"(+06:00) Thimphu\",\"(+06:00) Vostok\",\"(+06:30) Cocos\",\"(+06:30) Rangoon\",\"(+07:00) Bangkok\",\"(+07:00) Christmas\",\"(+07:00) Davis\",\"(+07:00) Hanoi\",\"(+07:00) Hovd\",\"(+07:00) Jakarta\",\"(+07:00) Moscow+04 - Krasnoyarsk\",\"(+08:00) China Time - Beijing\",\"(+08:00) China Time - Hong Kong\",\"(+08:00) China Time - Shanghai\",\"(+08:00) China Time - Taibei\",\"(+08:00) China Time - Chongqing\",\"(+08:00) Brunei\",\"(+08:00) Casey\",\"(+08:00) Choibalsan\",\"(+08:00) Kuala Lumpur\",\"(+08:00) Makassar\",\"(+08:00) Manila\",\"(+08:00) Moscow+05 - Irkutsk\",\"(+08:00) Singapore\",\"(+08:00) Ulaanbaatar\",\"(+08:00) Western Time - Perth\",\"(+09:00) Dili\",\"(+09:00) Jayapura\",\"(+09:00) Moscow+06 - Yakutsk\",\"(+09:00) Palau\",\"(+09:00) Pyongyang\",\"(+09:00) Seoul\",\"(+09:00) Tokyo\",\"(+09:30) Central Time - Adelaide\",\"(+09:30) Central Time - Darwin\",\"(+10:00) Dumont D'Urville\",\"(+10:00) Eastern Time - Brisbane\",\"(+10:00) Eastern Time - Hobart\",\"(+10:00) Eastern Time - Melbourne\",\"(+10:00) Eastern Time - Melbourne, Sydney\",\"(+10:00) Guam\",\"(+10:00) Moscow+07 - Vladivostok\",\"(+10:00) Port Moresby\",\"(+10:00) Truk\",\"(+11:00) Efate\",\"(+11:00) Guadalcanal\",\"(+11:00) Kosrae\",\"(+11:00) Moscow+08 - Magadan\",\"(+11:00) Norfolk\",\"(+11:00) Noumea\",\"(+11:00) Ponape\",\"(+12:00) Auckland\",\"(+12:00) Fiji\",\"(+12:00) Funafuti\",\"(+12:00) Kwajalein\",\"(+12:00) Majuro\",\"(+12:00) Moscow+09 - Petropavlovsk-Kamchatskiy\",\"(+12:00) Nauru\",\"(+12:00) Tarawa\",\"(+12:00) Wake\",\"(+12:00) Wallis\",\"(+13:00) Apia\",\"(+13:00) Enderbury\",\"(+13:00) Fakaofo\",\"(+13:00) Tongatapu\",\"(+14:00) Kiritimati\"]"
/**
 * Both translate values below are compile-time constants, inlined into each caller, so a new value
 * takes effect only after the callers are recompiled.
 */
const val BAIDU_TRANSLATE_APPID = "YOUR_BAIDU_TRANSLATE_APPID"

const val BAIDU_TRANSLATE_SECRET_KEY = "YOUR_BAIDU_TRANSLATE_SECRET_KEY"

/**
 * A raw triple-quoted string, so its inner quotes need no escaping. The outer object's "data"
 * holds categories, each with a "name" and its own "data" list of {"value","name"} pairs. Both
 * value and name are JSON strings, so a parsed value is text such as "10000", not a number.
 */
const val CCTV_CLASSIFY_STRING = """{
 "data":[
  {
   "name":"时政",
   "data":[{"value":"10000","name":"时政新闻"},{"value":"10001","name":"联播头条"},{"value":"10002","name":"央视快评"},{"value":"10003","name":"独家V观"},{"value":"10004","name":"重大事件"},{"value":"10005","name":"时政纪录片"},{"value":"10006","name":"时政其他"}]
  },
  {
   "name":"国际/港澳台",
   "data":[{"value":"10007","name":"国际资讯"},{"value":"10008","name":"香港资讯"},{"value":"10009","name":"澳门资讯"},{"value":"10010","name":"台湾资讯"},{"value":"10011","name":"国际锐评"},{"value":"10012","name":"国际港澳台其他"}]
  },
  {
   "name":"民生",
   "data":[{"value":"10013","name":"民生资讯及政策解读"},{"value":"10014","name":"本地服务"},{"value":"10015","name":"交通信息"},{"value":"10016","name":"民生其他"}]
  },
  {
   "name":"社会",
   "data":[{"value":"10017","name":"家庭"},{"value":"10018","name":"邻里"},{"value":"10019","name":"正能量"},{"value":"10020","name":"寻人"},{"value":"10021","name":"公益活动"},{"value":"10022","name":"社会纪录片"},{"value":"10023","name":"社会其他"},{"value":"10024","name":"突发"}]
  },
  {
   "name":"财经",
   "data":[{"value":"10025","name":"财经资讯"},{"value":"10026","name":"财经政策解读"},{"value":"10027","name":"油价"},{"value":"10028","name":"财经知识"},{"value":"10029","name":"创投理财"},{"value":"10030","name":"房产"},{"value":"10031","name":"宏观经济"},{"value":"10032","name":"金融"},{"value":"10033","name":"股市"},{"value":"10034","name":"财经人物"},{"value":"10035","name":"公司"},{"value":"10036","name":"收藏"},{"value":"10037","name":"财经其他"}]
  },
  {
   "name":"体育",
   "data":[{"value":"10038","name":"足球"},{"value":"10039","name":"篮球"},{"value":"10040","name":"赛事"},{"value":"10041","name":"教学"},{"value":"10042","name":"战报"},{"value":"10043","name":"体育人物"},{"value":"10044","name":"其他运动"},{"value":"10045","name":"体育纪录片"},{"value":"10046","name":"体育其他"}]
  },
  {
   "name":"综艺",
   "data":[{"value":"10047","name":"晚会"},{"value":"10048","name":"预告"},{"value":"10049","name":"混剪"},{"value":"10050","name":"饭制"},{"value":"10051","name":"访谈"},{"value":"10052","name":"真人秀"},{"value":"10053","name":"脱口秀"},{"value":"10054","name":"综艺其他"}]
  },
  {
   "name":"音乐",
   "data":[{"value":"10055","name":"音乐节"},{"value":"10056","name":"歌剧"},{"value":"10057","name":"现场_live"},{"value":"10058","name":"MV"},{"value":"10059","name":"音乐剧"},{"value":"10060","name":"演唱会"},{"value":"10061","name":"音乐资讯"},{"value":"10062","name":"影视原声"},{"value":"10063","name":"古典乐"},{"value":"10064","name":"乐器"},{"value":"10065","name":"音乐解读"},{"value":"10066","name":"素人翻唱"},{"value":"10067","name":"音乐其他"}]
  },
  {
   "name":"舞蹈",
   "data":[{"value":"10068","name":"达人"},{"value":"10069","name":"舞蹈教学"},{"value":"10070","name":"国际舞"},{"value":"10071","name":"民族舞"},{"value":"10072","name":"芭蕾"},{"value":"10073","name":"街舞"},{"value":"10074","name":"其他舞蹈"}]
  },
  {
   "name":"文史",
   "data":[{"value":"10075","name":"文学"},{"value":"10076","name":"艺术"},{"value":"10077","name":"历史史实"},{"value":"10078","name":"考古"},{"value":"10079","name":"文物"},{"value":"10080","name":"博物馆"},{"value":"10081","name":"历史人物"},{"value":"10082","name":"历史揭秘"},{"value":"10083","name":"历史纪录片"},{"value":"10084","name":"哲学"},{"value":"10085","name":"宗教"},{"value":"10086","name":"文史其他"}]
  },
  {
   "name":"电影",
   "data":[{"value":"10087","name":"电影资讯"},{"value":"10088","name":"电影预告"},{"value":"10089","name":"电影片段"},{"value":"10090","name":"电影花絮"},{"value":"10091","name":"电影正片"},{"value":"10092","name":"电影饭制"},{"value":"10093","name":"电影周边"},{"value":"10094","name":"影评"},{"value":"10095","name":"电影其他"}]
  },
  {
   "name":"电视剧",
   "data":[{"value":"10096","name":"电视剧资讯"},{"value":"10097","name":"电视剧预告"},{"value":"10098","name":"电视剧片段"},{"value":"10099","name":"电视剧花絮"},{"value":"10100","name":"电视剧正片"},{"value":"10101","name":"电视剧饭制"},{"value":"10102","name":"电视剧周边"},{"value":"10103","name":"剧评"},{"value":"10104","name":"电视剧其他"}]
  },
  {
   "name":"曲艺",
   "data":[{"value":"10105","name":"戏曲"},{"value":"10106","name":"杂技"},{"value":"10107","name":"魔术"},{"value":"10108","name":"评书"},{"value":"10109","name":"相声"},{"value":"10110","name":"小品"},{"value":"10111","name":"曲艺片段"}]
  },
  {
   "name":"搞笑",
   "data":[{"value":"10112","name":"幽默片段"},{"value":"10113","name":"鬼畜"},{"value":"10114","name":"段子"},{"value":"10115","name":"配音"},{"value":"10116","name":"奇闻趣事"},{"value":"10117","name":"吐槽"},{"value":"10118","name":"模仿"},{"value":"10119","name":"糗事"},{"value":"10120","name":"搞笑其他"}]
  },
  {
   "name":"动漫",
   "data":[{"value":"10121","name":"动漫正片"},{"value":"10122","name":"动漫剧场版"},{"value":"10123","name":"动漫资讯"},{"value":"10124","name":"片花混剪"},{"value":"10125","name":"动漫周边"},{"value":"10126","name":"动漫其他"}]
  },
  {
   "name":"青少",
   "data":[{"value":"10127","name":"亲子关系"},{"value":"10128","name":"少儿节目"},{"value":"10129","name":"动画片"},{"value":"10130","name":"早教益智"},{"value":"10131","name":"青少其他"}]
  },
  {
   "name":"健康",
   "data":[{"value":"10132","name":"母婴健康"},{"value":"10133","name":"产后恢复"},{"value":"10134","name":"医疗知识"},
   {"value":"10135","name":"养生"},
   {"value":"10136","name":"健身"},
   {"value":"10137","name":"广场舞"},
   {"value":"10138","name":"减肥"},
   {"value":"10139","name":"疾病预防"},
   {"value":"10140","name":"心理"},
   {"value":"10141","name":"产后心理"},
   {"value":"10142","name":"健康其他"}
   ]
  },
  {
   "name":"教育",
   "data":
   [{"value":"10143","name":"胎教"},
   {"value":"10144","name":"学前教育"},{"value":"10145","name":"医疗知识"},
   {"value":"10146","name":"小学教育"},
   {"value":"10147","name":"中学教育"},
   {"value":"10148","name":"高等教育"},
   {"value":"10149","name":"特殊教育"},
   {"value":"10150","name":"语言教育"},
   {"value":"10151","name":"技能技巧"},
   {"value":"10152","name":"公开课"},
   {"value":"10153","name":"教育其他"}
   ]
  },
  {
   "name":"美食",
   "data":
   [{"value":"10143","name":"美食教程"},
   {"value":"10144","name":"吃播"},
   {"value":"10145","name":"探店"},
   {"value":"10146","name":"饮食文化"},
   {"value":"10147","name":"各地美食"},
   {"value":"10148","name":"美食纪录片"},
   {"value":"10149","name":"美食人物"},
   {"value":"10150","name":"美食其他"}
   ]
  },
  {
   "name":"时尚",
   "data":
   [{"value":"10161","name":"种草"},
   {"value":"10162","name":"美妆"},
   {"value":"10163","name":"穿搭"},
   {"value":"10164","name":"街拍"},
   {"value":"10165","name":"时尚其他"}
   ]
  },
  {
   "name":"军事",
   "data":
   [{"value":"10166","name":"军事报道"},
   {"value":"10167","name":"军事解读"},
   {"value":"10168","name":"军事演习"},
   {"value":"10169","name":"武器装备"},
   {"value":"10170","name":"军事人物"},
   {"value":"10171","name":"军事冲突"},
   {"value":"10172","name":"军事纪录片"},
   {"value":"10173","name":"军事其他"}
   ]
  },
  {
   "name":"三农",
   "data":
   [{"value":"10174","name":"农业资讯"},
   {"value":"10175","name":"农业政策解读"},
   {"value":"10176","name":"农产品推介"},
   {"value":"10177","name":"农村建设"},
   {"value":"10178","name":"三农人物"},
   {"value":"10179","name":"农业知识"},
   {"value":"10180","name":"养殖种植"},
   {"value":"10181","name":"农机"},
   {"value":"10182","name":"新农村建设"},
   {"value":"10183","name":"农业记录片"},
   {"value":"10184","name":"三农其他"}
   ]
  },
  {
   "name":"法治",
   "data":
   [{"value":"10185","name":"法律知识"},
   {"value":"10186","name":"庭审现场"},
   {"value":"10187","name":"案件揭秘"},
   {"value":"10188","name":"普法栏目剧"},
   {"value":"10189","name":"现场抓捕"},
   {"value":"10190","name":"法律任务"},
   {"value":"10191","name":"法治其他"}
   ]
  },
  {
   "name":"动物",
   "data":
   [{"value":"10192","name":"宠物"},
   {"value":"10193","name":"熊猫"},
   {"value":"10194","name":"动物救助"},
   {"value":"10195","name":"其他动物"},
   {"value":"10196","name":"动物记录片"},
   {"value":"10197","name":"动物其他"}
   ]
  },
  {
   "name":"自然科学",
   "data":
   [
   {"value":"10198","name":"天文"},
   {"value":"10199","name":"地理"},
   {"value":"10200","name":"物理"},
   {"value":"10201","name":"化学"},
   {"value":"10202","name":"科学探索"},
   {"value":"10203","name":"生物"},
   {"value":"10204","name":"自然科学纪录片"},
   {"value":"10205","name":"自然科学其他"}
   ]
  },
  {
   "name":"科技",
   "data":
   [
   {"value":"10206","name":"航空"},
   {"value":"10207","name":"航天"},
   {"value":"10208","name":"前沿科技"},
   {"value":"10209","name":"科普"},
   {"value":"10210","name":"机械化工"},
   {"value":"10211","name":"新品发布会"},
   {"value":"10212","name":"发明"},
   {"value":"10213","name":"测评"},
   {"value":"10214","name":"智能数码产品"},
   {"value":"10215","name":"互联网＋"},
   {"value":"10216","name":"科技纪录片"},
   {"value":"10217","name":"科技其他"}
   ]
  },
  {
   "name":"旅游",
   "data":
   [
   {"value":"10218","name":"旅游咨询"},
   {"value":"10219","name":"旅游攻略"},
   {"value":"10220","name":"旅游趣闻"},
   {"value":"10221","name":"旅游周边"},
   {"value":"10222","name":"自然风光"},
   {"value":"10223","name":"野外探险"},
   {"value":"10224","name":"历史遗迹"},
   {"value":"10225","name":"旅游其他"}
   ]
  },
  {
   "name":"汽车",
   "data":
   [
   {"value":"10226","name":"车展"},
   {"value":"10227","name":"汽车资讯"},
   {"value":"10228","name":"汽车测评"},
   {"value":"10229","name":"汽车改装"},
   {"value":"10230","name":"汽车品牌"},
   {"value":"10231","name":"摩托车"},
   {"value":"10232","name":"用车知识"},
   {"value":"10233","name":"汽车其他"}
   ]
  },
  {
   "name":"游戏",
   "data":
   [
   {"value":"10234","name":"游戏解说"},
   {"value":"10235","name":"电竞"},
   {"value":"10236","name":"游戏展会"},
   {"value":"10237","name":"游戏攻略"},
   {"value":"10238","name":"游戏资讯"},
   {"value":"10239","name":"游戏周边"},
   {"value":"10240","name":"游戏其他"}
   ]
  },
  {
   "name":"生活方式",
   "data":
[ 
{"value":"10241","name":"生活小窍门"},
{"value":"10242","name":"应急技能"}, 
{"value":"10243","name":"家居"}, 
{"value":"10244","name":"装修"}, 
{"value":"10245","name":"趣闻实践"},
{"value":"10246","name":"手工"},
{"value":"10247","name":"钓鱼"},
{"value":"10248","name":"书画"},
 {"value":"10249","name":"摄影"},
   {"value":"10250","name":"园艺"},
{"value":"10251","name":"模型"},
{"value":"10252","name":"生活方式其他"}
]
}
]
}"""

// 视频封面选择
const val VIDEO_COVER_SELECT = 278

// 选择平台
const val CHOOSE_PLATFORM_CODE = 273

// 登录请求码
const val IMP_LOGIN_CODE = 274
/**
 * A package-name string kept among the request codes; it is compared as text and is not a request
 * code.
 */
const val FACEBOOK_PACKAGE_NAME = "com.facebook.katana"
/**
 * The request codes 273 to 281 and 100 are all distinct, so a result handler can tell the screens
 * apart by code alone. All are below 65536, the 16-bit limit for request codes started from a
 * FragmentActivity.
 */
const val FACEBOOK_OAUTH_CODE = 275
/**
 * 276 and 277 follow 273 to 275 with no gap; a new request code must avoid 100 and 273 to 281 to
 * stay distinct.
 */
const val CCTV_CLASSIFY_CODE = 276
/**
 * Adjacent to CCTV_CLASSIFY_CODE; swapping the two values would route each result to the other
 * handler's branch.
 */
const val CCTV_TAG_CODE = 277

//抖音位置选择
const val DOUYIN_LOCATION_SELECT = 279

//图片选择
const val PIC_SQUARE_SELECT = 280

// AI语言选择
const val SELECT_AI_LAN_CODE = 281

// 语言选择
const val SELECT_LAN_CODE = 100

//发帖列表
const val FRAGMENT_POST_LIST = 1000
//提交审核
const val FRAGMENT_POST_SUBMIT_REVIEW = 1001
//待审核
const val FRAGMENT_POST_PENDING_REVIEW = 1002
//审核历史
const val FRAGMENT_REVIEW_HISTORY = 1003
//发帖直播
const val FRAGMENT_POST_LIVE = 1004
//历史发帖
const val FRAGMENT_HISTORY_POST = 1005
//定时发帖
const val FRAGMENT_TIMING_POST = 1006
//发帖 - AI跳舞
const val FRAGMENT_AI_DANCE = 1007
//发帖 - AI画图
const val FRAGMENT_AI_DRAW_PICS = 1008
//发帖 - AI翻译
const val FRAGMENT_AI_TRANSLATION = 1009

//文件目录
val filePath: String = Environment.getExternalStorageDirectory().absolutePath + "/Download/kroraina"
