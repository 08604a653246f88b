package com.solrobex.api

import com.solrobex.KrorainaApplication
import com.solrobex.constant.intoMomentId
import com.solrobex.constant.workplaceId
import io.reactivex.rxjava3.core.Observable
import java.util.HashMap
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit builds this interface at runtime. Each call's header map must be non-null, because
 * Retrofit throws when a HeaderMap argument, key or value is null. Methods with no default header
 * leave it to the caller to build the map.
 */
interface KrorainaService {
    /**
     * The body parameter holds only the team choice. The user is identified by the token in the
     * headers.
     */
    @POST("mo/workspace/setDefaultTeam")
    fun setDefaultTeam(
        @Body mSetDefaultTeamParameter: SetDefaultTeamParameter,
        @HeaderMap header: HashMap<String, String>?
    ): Observable<EmptyEntity>


    /**
     * The like count is changed on the server. Repeated calls may count more than once.
     */
    @POST("mobile/liveroom/like/{id}")
    fun setLiveLikeCount(@Path("id") liveId: String, @HeaderMap header: HashMap<String, String>?): Observable<LiveWatchCountEntity>

    /**
     * The status is sent as text in the query, next to the room id in the path.
     */
    @POST("mobile/liveroom/view/{id}")
    fun setLiveRoomWatchCount(@Path("id") liveId: String, @Query("status") type: String, @HeaderMap header: HashMap<String, String>?): Observable<LiveWatchCountEntity>

    /**
     * 消息中心的处理操作订阅
     */
    @POST("mo/youtubeComment/dealComment")
    fun signYouTubeCommentDeal(
        @Body mDealMessageParameter: DealMessageParameter,
        @HeaderMap header: HashMap<String, String>?
    ): Observable<EmptyEntity>

    /**
     * The default header map is built anew on every call, so it carries the current token,
     * workspace and group. A missing token is sent as an empty string because Retrofit rejects
     * null header values.
     */
    @POST("mobile/smsRegister")
    fun smsRegister(
        @Body mSmsResetPasswordParameter: SmsResetPasswordParameter,
        @HeaderMap header: HashMap<String, String>? = getHeaderMap()
    ): Observable<SendSmsCodeEntity>

    @POST("mobile/smsReset")
    fun smsResetPassword(
        @Body mSmsResetPasswordParameter: SmsResetPasswordParameter,
        @HeaderMap header: HashMap<String, String>? = getHeaderMap()
    ): Observable<SendSmsCodeEntity>

    @GET("mo/user_push_report/push_interactions")
    fun socialCount(
        @Query("userId") userId: String,
        @Query("startTime") startTime: String,
        @Query("endTime") endTime: String,
        @HeaderMap header: HashMap<String, String>?
    ): Observable<SocialCountEntity>

    @GET("mo/me/summary_balance")
    fun summaryBalance(
        @HeaderMap header: HashMap<String, String>?
    ): Observable<UserSummaryBalanceEntry>

    /**
     * The header comes first here, unlike most methods, so positional callers must keep this
     * order.
     */
    @POST("aigc/dancing/synthesisVideo")
    fun synthesisVideo(@HeaderMap header: HashMap<String, String>?, @Body mSynthesisVideoParameter: SynthesisVideoParameter): Observable<SynthesisVideoResponse>

    /**
     * 查询是否是团队成员
     */
    @POST("mo/teamManage/member/isExist")
    fun teamMemberIsExist(
        @Body mTeamIsExistParameter: TeamIsExistParameter,
        @HeaderMap header: HashMap<String, String>?
    ): Observable<TeamMemberIsExistEntity>

    /**
     * A DELETE method cannot carry a Body in Retrofit, so the account id goes in the query string.
     */
    @DELETE("mo/oauth/unbind")
    fun unbindAccount(
        @Query("id") id: String,
        @HeaderMap header: HashMap<String, String>? = getHeaderMap()
    ): Observable<EmptyEntity>

    /**
     * 平台账号：解冻
     */
    @PUT("mo/oauth/unfreeze")
    fun unfreezeAccount(
        @Query("oauthUserId") oauthUserId: String,
        @HeaderMap header: HashMap<String, String>?
    ): Observable<EmptyEntity>

    /**
     * 团队解冻
     */
    @POST("mo/teamManage/unfreezeTeam")
    fun unfreezeTeam(
        @Body mTeamInfoParameter: TeamInfoParameter,
        @HeaderMap header: HashMap<String, String>?
    ): Observable<EmptyEntity>


    @POST("mo/calendar_event/update")
    fun updateCalendar(@Body mAddCalendarDataParameter: AddCalendarDataParameter, @HeaderMap header: HashMap<String, String>?): Observable<GetCalendarDetailEntity>

    @PUT("mo/liveroom")
    fun updateLiveRoomInfo(@Body mLiveInfoParameter: LiveInfoParameter, @HeaderMap header: HashMap<String, String>?): Observable<LiveRoomUpdateResultEntry>

    @POST("mo/teamManage/member/updateMember")
    fun updateMemberRole(
        @Body mUpdateMemberRoleParameter: UpdateMemberRoleParameter,
        @HeaderMap header: HashMap<String, String>?
    ): Observable<TeamMemberParamDataEntity>

    @POST("mo/teamManage/member/updateMemberTeamRole")
    fun updateMemberTeamRole(
        @Body mUpdateMemberTeamRoleParameter: UpdateMemberTeamRoleParameter,
        @HeaderMap header: HashMap<String, String>?
    ): Observable<EmptyEntity>


    /**
     * JvmSuppressWildcards stops Kotlin from writing the map's value type as a wildcard. Retrofit
     * refuses wildcard parameter types. userId and maps must be non-null when the call is made, or
     * Retrofit throws.
     */
    @Multipart
    @POST("mo/resources/upload/{userId}")
    fun uploadMedia(
        @Path("userId") userId: String?,
        @PartMap maps: Map<String, @JvmSuppressWildcards RequestBody>?,
        @HeaderMap header: HashMap<String, String>? = getHeaderMap(),
    ): Observable<UploadEntity>

    /**
     * No user segment appears in this path, so the target comes from the workspace and group
     * headers.
     */
    @Multipart
    @POST("mo/loulangroup/moment/uploadResource")
    fun uploadMomentMedia(
        @PartMap maps: Map<String, @JvmSuppressWildcards RequestBody>?,
        @HeaderMap header: HashMap<String, String>? = getHeaderMap(),
    ): Observable<UploadMomentEntity>


    @POST("mo/resources/upload-networkResource")
    fun uploadPicSquareResource(
        @Body mUploadPicSquareResourceParameter: UploadPicSquareResourceParameter,
        @HeaderMap header: HashMap<String, String>?
    ): Observable<UploadPicSquareResourceEntity>

    /**
     * This uses the same default headers as SMS register and reset. The token may still be empty
     * at this point.
     */
    @POST("mobile/verifyCode")
    fun verifyCode(
        @Body mVerifyCodeParameter: VerifyCodeParameter,
        @HeaderMap header: HashMap<String, String>? = getHeaderMap()
    ): Observable<SendSmsCodeEntity>

    /**
     * The type goes in the query string while the post details go in the JSON body. Both are
     * needed on every call.
     */
    @POST("vk/post/postIsSuccess")
    fun vkPostStatus(
        @Body mVKPostStatusParameter: VKPostStatusParameter,
        @Query("type") type: Int,
        @HeaderMap header: HashMap<String, String>?
    ): Observable<EmptyEntity>

    //WeiBo
    /**
     * 消息中心批量删除
     */
    @POST("weibo/mo/comments/batchDelete")
    fun weiBoBatchDelete(
        @Body mCommentBatchParameter: CommentBatchParameter,
        @HeaderMap header: HashMap<String, String>?
    ): Observable<CommentBatchDeleteEntity>

    /**
     * 消息中心批量操作处理
     */
    @POST("weibo/mo/comments/batchDealMessge")
    fun weiboBatchDealMessge(
        @Body mCommentBatchParameter: CommentBatchParameter,
        @HeaderMap header: HashMap<String, String>?
    ): Observable<CommentBatchDealEntity>

    /**
     * 注册评论列表
     */
    @POST("weibo/mo/comments/commentListRegister")
    fun weiboCommentListRegister(
        @Body mCommentListRegisterParameter: CommentListRegisterParameter,
        @HeaderMap header: HashMap<String, String>?
    ): Observable<CommentListRegisterEntity>

    /**
     * 补拉一篇文章的评论
     */
    @POST("weibo/mo/comments/getPost")
    fun weibocommentToPostDetail(
        @Body mCommentToPostDetailParameter: CommentToPostDetailParameter,
        @HeaderMap header: HashMap<String, String>?
    ): Observable<CommentToPostDetailEntity>

    /**
     * The path is fixed, with no path or query parameters. Only the headers change from call to
     * call.
     */
    @GET("ws/v2/consumer/persistent/Loulan/LoulanConsumer/600e704bd5027622cbd65ccb/600e704bd5027622cbd65ccb_Android")
    fun wsTestRequest(@HeaderMap header: HashMap<String, String>?): Observable<MessageDetailEntry>

    /**
     * YouTubeComment
     */
    /**
     * 所有评论订阅
     */
    @POST("mo/youtubeComment/viewAllCommentPushContent")
    fun youTubeAllCommentPostSign(@HeaderMap header: HashMap<String, String>?): Observable<EmptyEntity>

    /**
     * 批量处理评论
     */
    @POST("mo/youtubeComment/batchDealComment")
    fun youTubeBatchDealMessge(
        @Body mCommentBatchParameter: CommentBatchParameter,
        @HeaderMap header: HashMap<String, String>?
    ): Observable<CommentBatchDealEntity>

    /**
     * 需要处理的订阅
     */
    @POST("mo/youtubeComment/viewCommentPushContent")
    fun youTubeCommentPostSign(
        @Body mCommentToPostDetailParameter: CommentToPostDetailParameter,
        @HeaderMap header: HashMap<String, String>?
    ): Observable<EmptyEntity>

    /**
     * 默认请求头：登录令牌、版本、平台、工作区与群组
     */
    private fun getHeaderMap(): HashMap<String, String> = hashMapOf(
        "X-Authorization-With" to (KrorainaApplication.userInfoEntity.appToken ?: ""),
        "c-app-ver" to "4.0.0",
        "c-app-platform" to "android",
        "loulan-workspace" to workplaceId,
        "loulan-group" to intoMomentId
    )

}
