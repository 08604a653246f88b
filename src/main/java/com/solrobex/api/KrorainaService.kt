/*
 * Declares the app's HTTP API as a Retrofit interface. Each method binds one HTTP verb and server
 * path to a typed request: request bodies are parameter objects for the registered converter to
 * serialize, and responses come back as RxJava Observables, or as Retrofit Calls for the methods
 * that take a full URL. Calling a method only builds the request. The network call happens when
 * the Observable is subscribed, or when execute() or enqueue() runs on a Call. Nearly every method
 * ends or begins with a header map whose default is the private getHeaderMap(). That default is
 * evaluated at the moment the method is called and reads the login token from
 * KrorainaApplication.userInfoEntity plus the current workplaceId and intoMomentId. So a request
 * built before login or a workspace switch keeps the old values, and a caller that passes its own
 * map replaces the defaults entirely instead of adding to them.
 */
package com.solrobex.api

import com.solrobex.KrorainaApplication
import com.solrobex.constant.intoMomentId
import com.solrobex.constant.workplaceId
import io.reactivex.rxjava3.core.Observable
import java.util.HashMap
import okhttp3.RequestBody
import retrofit2.Call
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
import retrofit2.http.Url

// Retrofit endpoints for account, team, calendar, AIGC and comment operations. Most
// endpoints take their body or path or query values and a header map.
interface KrorainaService {

    /**
     * Sends no parameters besides the default headers, so the app version and platform entries
     * from getHeaderMap() are the only details about the client that reach the server. Each
     * subscription to the returned Observable issues a fresh GET.
     */
    @GET("mobile/version/check")
    fun check(@HeaderMap headers: HashMap<String, String> = getHeaderMap()): Observable<CheckEntity>

    /**
     * Validates a code under excode/m without redeeming it. The same
     * CheckVerificationCodeParameter type is accepted by exchangePackage (excode/m/convert), so
     * one object can be checked here and then converted there.
     */
    @POST("excode/m/check")
    fun checkVerificationCode(
        @Body mCheckVerificationCodeParameter: CheckVerificationCodeParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    /**
     * The extra counterpart of checkVerificationCode. It uses the same body type, and its
     * conversion partner is exchangeAiPackage on excode/extra/convert.
     */
    @POST("excode/extra/check")
    fun checkAiVerificationCode(
        @Body mCheckVerificationCodeParameter: CheckVerificationCodeParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    /**
     * Posts to mobile/me/bind and parses the reply as LoginEntity, the type login and phoneLogin
     * also return. oauthBindUser targets mo/me/bind instead, with a different body and an
     * EmptyEntity result, so the two paths are not interchangeable.
     */
    @POST("mobile/me/bind")
    fun bindAccount(
        @Body mBindKrorainaAccountParameter: BindKrorainaAccountParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<LoginEntity>

    // 注销
    @POST("cancel/confirm")
    fun deleteAccountConfirm(
        @Query("email") email: String,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<DeleteAccountConfirmEntity>

    /**
     * Shares the cancel/ prefix with deleteAccountConfirm, which carries only an email query. This
     * call sends a DeleteAccountParameter body instead and expects no payload back.
     */
    @POST("cancel/delete")
    fun deleteAccount(
        @Body mDeleteAccountParameter: DeleteAccountParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    /**
     * Returns LoginEntity like bindAccount, so the caller can treat its reply with the same
     * handling used after a normal login.
     */
    @POST("mobile/me/check/third_bind")
    fun checkThirdBindStatus(
        @Body mCheckThirdAccountParameter: CheckThirdAccountParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<LoginEntity>


    // 阿里云验证码验证接口
    @POST("mobile/verifyCaptcha")
    fun aliyunVerifyCaptcha(@Body mAliyunVerifyCaptchaParameter: AliyunVerifyCaptchaParameter): Observable<AliyunVerifyCaptchaEntity>

    // 检测相册是否可点击
    @POST("mobile/check-channel/")
    fun checkAlbumState(
        @Body albumInfoParameter: AlbumInfoParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    // 检测相册是否可点击（登录后）
    @POST("mo/check-channel-concern/")
    fun checkAlbumStateOfLogin(
        @Body albumInfoParameter: AlbumInfoParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<CheckAlbumEntity>

    // 更换我的头像
    @Multipart
    @POST("mo/resources/avatar/{userId}")
    fun changePersonAvatar(
        @Path("userId") userId: String, @PartMap maps: Map<String, @JvmSuppressWildcards RequestBody>,

        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<LoginEntity>

    // 更新我的个人信息接口
    @POST("mo/me/info/update")
    fun changePersonInfo(
        @Body mChangePersonInfoParameter: ChangePersonInfoParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    // 绑定第三方账号信息
    @POST("mo/saveYangshipinOauthUser")
    fun bindYangshipinID(
        @Body mBindYangshipinIdParameter: BindYangshipinIdParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    // 检测相册列表中的每个数据是否可点击
    @POST("mobile/check-channel-item/")
    fun checkChannelItem(@Body mCommentToPostDetailParameter: CommentToPostDetailParameter): Observable<EmptyEntity>

    // 关注相册
    @POST("mo/channel-concern/add")
    fun attentionAlbum(
        @Body mAttentionAlbumParameter: AttentionAlbumParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    // 进入群组协议
    @POST("mo/loulangroup/checkConvention")
    fun checkGroupConvention(
        @Body mCheckMomentConventionParameter: CheckGroupConventionParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    // 同意群组协议
    @POST("mo/loulangroup/agreeConvention")
    fun agreeConvention(
        @Body mAgreeMomentConventionParameter: AgreeGroupConventionParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    // 删除相册监测列表中的数据
    @POST("mo/user_push_report/oauthUserList_monitor_delete")
    fun deleteObserveOauth(
        @Body mDeleteObserveOauthParameter: DeleteObserveOauthParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    // 添加账号到相册监测列表中
    @POST("mo/user_push_report/oauthUserList_monitor_add")
    fun addObserveOauth(
        @Body mAddObserveOauthParameter: AddObserveOauthParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    // 获取客诉和帖子记录
    @POST("facebook/mo/comments/getPost")
    fun commentToPostDetail(
        @Body mCommentToPostDetailParameter: CommentToPostDetailParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<CommentToPostDetailEntity>

    // 检测团队状态
    @POST("mo/data/checkTeamStatus")
    fun checkTeamStatus(
        @Body mCommentToPostDetailParameter: CommentToPostDetailParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<CheckTeamStatusEntity>

    // 删除客诉和帖子
    @POST("facebook/mo/comments/deletePost")
    fun deleteCommentToPostDetailPost(
        @Body mDeleteCommentToPostDetailPostParameter: DeleteCommentToPostDetailPostParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<DeleteCommentEntity>

    // 获取LinkedIn 客诉和帖子记录
    @POST("mo/comment/linkedin/getPost")
    fun getLinkedInCommentToPostDetail(
        @Body mCommentToPostDetailParameter: CommentToPostDetailParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<CommentToPostDetailEntity>

    // 获取微博 客诉和帖子记录
    @POST("weibo/mo/comments/getPost")
    fun getWeiboCommentToPostDetail(
        @Body mCommentToPostDetailWB: CommentToPostDetailWB,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<WeibocommentPost>

    // 删除LinkedIn 客诉和帖子
    @POST("mo/comment/linkedin/deletePost")
    fun deleteLinkedInCommentToPostDetailPost(
        @Body mDeleteCommentToPostDetailPostParameter: DeleteCommentToPostDetailPostParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    // 删除微博 客诉和帖子
    @POST("weibo/mo/comments/deletePost")
    fun deleteWeiboCommentToPostDetailPost(
        @Body mDeleteCommentToPostDetailPostParameter: DeleteCommentToPostDetailPostParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>


    // 获取推送内容的审核信息
    @POST("mo/push/getContentApprovalTask")
    fun getContentAuditInfo(
        @Body mCancelPublishParameter: CancelPublishParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<CancelPublishEntity>

    // 取消推送内容
    @DELETE("mo/pushAudit/cancelPublish/{id}")
    fun cancelPushContent(
        @Path("id") contentId: String,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    // 删除已提交审核的帖子
    @DELETE("mo/pushAudit/deleteSubmitted/{id}")
    fun deleteSubmitReviewPost(
        @Path("id") postId: String,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    // 取消推送的定时任务
    @POST("mo/push/cancelSchedule")
    fun cancelSchedule(
        @Body mCancelScheduleParameter: CancelScheduleParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    // 删除推送内容
    @POST("mo/push/delete_push_content")
    fun deleteContent(
        @Body mDeleteContentParameter: DeleteContentParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<DeleteContentEntity>

    // 删除推送话题
    @POST("mo/push/deletepushtopic")
    fun deletePushTopic(
        @Body mDeletePushTopicParameter: DeletePushTopicParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<DeletePushTopicEntity>

    // 客诉审核及公开回复接口
    @POST("facebook/mo/comments/dealMessge")
    fun dealMessage(
        @Body mDealMessageParameter: DealMessageParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    // LinkedIn 客诉审核及公开回复接口
    @POST("mo/comment/linkedin/dealMessge")
    fun dealLinkedInComment(
        @Body mDealMessageParameter: DealMessageParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    // 微博 审核及公开回复接口
    @POST("weibo/mo/comments/dealMessge")
    fun dealWeiBoComment(
        @Body mDealMessageParameter: DealMessageParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    // 回复客诉
    @POST("facebook/mo/comments/reply")
    fun replyMessage(
        @Body mReplyMessageParameter: ReplyMessageParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<ReplyMessageEntity>

    // 回复用户

    @POST("mo/comment/linkedin/reply")
    fun replyLinkedInMessage(
        @Body mReplyMessageParameter: ReplyMessageParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<ReplyMessageEntity>

    // 回复微博用户消息
    @POST("weibo/mo/comments/reply")
    fun replyWeiboMessage(
        @Body mReplyMessageParameter: ReplyMessageParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<WeiBoReplyMessageEntity>

    // 删除客诉
    @POST("facebook/mo/comments/delete")
    fun deleteComment(
        @Body mDeleteCommentParameter: DeleteCommentParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<GoneCommentEntity>

    // 取消客诉点赞
    @POST("facebook/mo/comments/deleteLike")
    fun cancelPraiseComment(
        @Body mPraiseCommentParameter: PraiseCommentParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<GoneCommentEntity>

    // 删除LinkedIn客诉
    @POST("mo/comment/linkedin/delete")
    fun deleteLinkedInComment(
        @Body mDeleteCommentParameter: DeleteCommentParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<GoneCommentEntity>

    // 取消LinkedIn客诉点赞
    @POST("mo/comment/linkedin/deleteLike")
    fun cancelPraiseLinkedInComment(
        @Body mPraiseCommentParameter: PraiseCommentParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<GoneCommentEntity>

    // 删除微博客诉
    @POST("weibo/mo/comments/delete")
    fun deleteWeiBoComment(
        @Body mDeleteCommentParameter: DeleteCommentParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<GoneCommentEntity>


    // 推送评论注册接口
    @POST("facebook/mo/comments/commentListRegister")
    fun commentListRegister(
        @Body mCommentListRegisterParameter: CommentListRegisterParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<CommentListRegisterEntity>


    // 审核和检测推送内容接口
    @POST("mo/push/censorPushContentText")
    fun censorPushContentText(
        @Body mCensorPushContentTextParameter: CensorPushContentTextParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<CensorPushContentTextEntity>

    // 忘记密码的重置密码
    @POST("mo/forget/pwd/reset")
    fun changePassword(
        @Body mChangePasswordParameter: ChangePasswordParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    // 一键发布检测
    @POST("mo/pushAudit/checkOneClickRelease")
    fun checkOneClickRelease(
        @Body mCheckOneClickReleaseParameter: CheckOneClickReleaseParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<CheckOneClickReleaseEntity>

    // 微博 一键发布检测
    @POST("weibo/mo/comments/checkOneClickRelease")
    fun weibogetSendClick(
        @Body mGetSendClickParameter: WeiboSendClickParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<ReplyWeibo>

    // AIGC发布作品
    @POST("mo/aigc/works/image/publish")
    fun aiImagePublish(
        @HeaderMap headers: HashMap<String, String> = getHeaderMap(),
        @Body mAiImagePublishParameter: AiImagePublishParameter
    ): Observable<EmptyEntity>

    // AIGC取消关注
    @POST("mo/aigc/works/userfollow/unfollow")
    fun aiImageUnFollow(
        @HeaderMap headers: HashMap<String, String> = getHeaderMap(),
        @Body mAiImageFollowParameter: AiImageFollowParameter
    ): Observable<EmptyEntity>

    // AIGC用户粉丝列表
    @GET("mo/aigc/works/userfollow/followers")
    fun aiImageFollowers(
        @HeaderMap headers: HashMap<String, String> = getHeaderMap(),
        @Query("userId") userId: String,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Observable<AiImageFollowersResp>

    // AIGC用户关注列表
    @GET("mo/aigc/works/userfollow/followees")
    fun aiImageFollowees(
        @HeaderMap headers: HashMap<String, String> = getHeaderMap(),
        @Query("userId") userId: String,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Observable<AiImageFollowersResp>

    // AIGC关注
    @POST("mo/aigc/works/userfollow/follow")
    fun aiImageFollow(
        @HeaderMap headers: HashMap<String, String> = getHeaderMap(),
        @Body mAiImageFollowParameter: AiImageFollowParameter
    ): Observable<EmptyEntity>

    // AIGC反馈点赞
    @POST("mo/aigc/works/action/like")
    fun aiWorksLike(
        @HeaderMap headers: HashMap<String, String> = getHeaderMap(),
        @Body mAiWorksLikeParameter: AiWorksLikeParameter
    ): Observable<EmptyEntity>

    // AIGC反馈
    @POST("mo/aigc/works/action/feedback")
    fun aiImageFeedback(
        @HeaderMap headers: HashMap<String, String> = getHeaderMap(),
        @Body mAiImageFeedbackParameter: AiImageFeedbackParameter
    ): Observable<EmptyEntity>

    // AIGC举报作品
    @POST("mo/aigc/works/report")
    fun aiWorksReport(
        @HeaderMap headers: HashMap<String, String> = getHeaderMap(),
        @Body mAiWorksReportParameter: AiWorksReportParameter
    ): Observable<EmptyEntity>

    // AIGC 查询余额
    @GET("mo/me/summary_balance_extra")
    fun aiSummaryBalance(
        @HeaderMap headers: HashMap<String, String> = getHeaderMap(),
    ): Observable<UserSummaryBalanceEntry>

    // AIGC删除已发布作品
    @DELETE("mo/aigc/works/delete")
    fun aiImageDeleteMinePublished(
        @Query("id") id: String,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    // AIGC删除历史作品
    @DELETE("mo/ai_center/drawing/history/{id}")
    fun aiImageDeleteHistory(
        @Path("id") id: String,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    /**
     * Reuses CancelScheduleParameter as its body. Because the header map comes first and has a
     * default, a Kotlin caller that keeps the default headers must pass the body by name, for
     * example deleteVideo(mCancelScheduleParameter = p), since a positional first argument would
     * have to be a HashMap.
     */
    @POST("aigc/dancing/deleteVideo")
    fun deleteVideo(
        @HeaderMap headers: HashMap<String, String> = getHeaderMap(),
        @Body mCancelScheduleParameter: CancelScheduleParameter
    ): Observable<EmptyEntity>

    // AIGC 提交审核
    @POST("aigc/green/text")
    fun aiTestExamine(
        @Body mAiTestExamine: AiTestExamine,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    // AIGC审核图片
    @POST("mo/aigc/green/imageLocal")
    @Multipart
    fun aiImageExamine(
        @PartMap maps: Map<String, @JvmSuppressWildcards RequestBody>,

        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    // 设置账号为私人账号
    @POST("/api/mo/oauthUser/{id}/auditOff")
    fun auditOff(@Path("id") id: String, @HeaderMap headers: HashMap<String, String> = getHeaderMap()): Observable<EmptyEntity>

    // 设置账号有审核成员
    @POST("mo/oauthUser/{id}/auditOn")
    fun auditOn(@Path("id") id: String, @HeaderMap headers: HashMap<String, String> = getHeaderMap()): Observable<EmptyEntity>

    /**
     * A POST with no body. Retrofit sends an empty request body in that case. The liveId is
     * percent-encoded into the path, so a slash inside it stays part of the one segment.
     * deleteLive removes the same room through DELETE on mo/liveroom/{id}.
     */
    @POST("mo/liveroom/stop/{id}")
    fun closeLive(
        @Path("id") liveId: String,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    // 删除直播间
    @DELETE("mo/liveroom/{id}")
    fun deleteLive(
        @Path("id") liveId: String,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    // 删除直播间发言内容
    @DELETE("mo/livespeak/{id}")
    fun deleteLiveRoomContent(
        @Path("id") liveId: String,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    // 线上生图dall
    @POST("mo/aigc/draw/dall/aicenter/imagine")
    fun createDallImagine(
        @HeaderMap headers: HashMap<String, String> = getHeaderMap(),
        @Body mCreateDallImagineParameter: CreateDallImagineParameter
    ): Observable<EmptyEntity>

    // 记录mj关联图接口
    @POST("mo/aigc/draw/mj/aicenter/imagine")
    fun createMjImagine(
        @HeaderMap headers: HashMap<String, String> = getHeaderMap(),
        @Body mCreateMjImagineParameter: CreateMjImagineParameter
    ): Observable<EmptyEntity>

    // 记录stab关联图接口
    @POST("mo/aigc/draw/stab/aicenter/generate")
    fun createStabImagine(
        @HeaderMap headers: HashMap<String, String> = getHeaderMap(),
        @Body mCreateStabImagineParameter: CreateStabImagineParameter
    ): Observable<EmptyEntity>

    /**
     * The whole request address comes from url, as in baiduTranslate. Returns a Call rather than an
     * Observable, so nothing is sent until the caller runs execute() or enqueue(), and cancelling it
     * is left to the caller as well.
     */
    @POST
    fun getVideoKey(
        @Url url: String, @Body mAiDancingParameter: AiDancingParameter, @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Call<EmptyEntity>

    // 创建直播间接口
    @POST("mo/liveroom")
    fun createLiveRoom(
        @Body mLiveInfoParameter: LiveInfoParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<LiveRoomInfoEntry>

    /**
     * Carries a CreateTeamParameter and expects an EmptyEntity reply, the same response type used
     * by the other team-management writes that follow.
     */
    @POST("mo/teamManage/createTeam")
    fun createTeam(
        @Body mCreateTeamParameter: CreateTeamParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    /**
     * Renames a team through a ChangeTeamNameParameter body. Nothing is returned beyond
     * EmptyEntity, so any cached team name stays stale until a query such as getTeamDetail runs
     * again.
     */
    @POST("mo/teamManage/changeTeamName")
    fun changeTeamName(
        @Body mChangeTeamNameParameter: ChangeTeamNameParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    /**
     * Adds an invited member through an AddInviteeMemberParameter body. Like the other member
     * changes here, its reply is EmptyEntity.
     */
    @POST("mo/teamManage/member/addInviteeMember")
    fun addInviteeMember(
        @Body mAddInviteeMemberParameter: AddInviteeMemberParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    /**
     * Takes the same AssignOauthUserToTeamParameter type as cancelOauthUserAssignment, so an
     * object built for an assignment can be sent again to undo it.
     */
    @POST("mo/teamManage/oauthUser/assignOauthUserToTeam")
    fun assignOauthUserToTeam(
        @Body mAssignOauthUserToTeamParameter: AssignOauthUserToTeamParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    /**
     * Uses TeamAddOrRemoveParameter rather than the team assignment type, because it targets
     * members instead of a whole team.
     */
    @POST("mo/teamManage/oauthUser/assignOauthUserToMembers")
    fun assignOauthUserToMembers(
        @Body mTeamAddOrRemoveParameter: TeamAddOrRemoveParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    /**
     * The reverse of assignOauthUserToTeam on the same parameter type. Its reply is EmptyEntity,
     * so the new assignment state has to be read back through one of the query calls.
     */
    @POST("mo/teamManage/oauthUser/cancelOauthUserAssignment")
    fun cancelOauthUserAssignment(
        @Body mAssignOauthUserToTeamParameter: AssignOauthUserToTeamParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    /**
     * GET with the account id in the path; the id is percent-encoded. The reply type,
     * TeamMemberParamDataEntity, is shared with allAuditMember and several team-member queries, so
     * their results can feed the same parsing code.
     */
    @GET("mo/oauthUser/{id}/auditMember")
    fun auditMember(
        @Path("id") id: String,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<TeamMemberParamDataEntity>

    /**
     * Same path shape, id handling and response type as auditMember, differing only in the final
     * path segment.
     */
    @GET("mo/oauthUser/{id}/allAuditMember")
    fun allAuditMember(
        @Path("id") id: String,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<TeamMemberParamDataEntity>


    // 账号中设置添加删除审核成员
    @POST("mo/oauthUser/addAuditMember")
    fun addAuditMember(
        @Body mAddAuditMemberParameter: AddAuditMemberParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    /**
     * Sends the same AddAuditMemberParameter type as addAuditMember, so a list built for adding
     * can be reused for removal.
     */
    @POST("mo/oauthUser/deleteAuditMember")
    fun deleteAuditMember(
        @Body mAddAuditMemberParameter: AddAuditMemberParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>
    // 收藏相册
    @POST("mo/channel-collect/add")
    fun collect(
        @Body mCollectParameter: CollectParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    // 取消收藏相册
    @POST("mo/channel-collect/del")
    fun cancelCollect(
        @Body mCancelCollectParameter: CancelCollectParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    /**
     * Counterpart of attentionAlbum, which posts to mo/channel-concern/add. Both live under the
     * path that getMyAttentionList reads from.
     */
    @POST("mo/channel-concern/del")
    fun cancelAttentionAlbum(
        @Body mCancelAttentionAlbumParameter: CancelAttentionAlbumParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    // 删除播放列表中的数据
    @POST("mo/prepare-playlist/del/")
    fun deletePlayState(
        id: String,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    // 删除YT客诉
    @POST("mo/youtubeComment/deleteComment")
    fun deleteYouTubeComment(
        @Body mCommentToPostDetailParameter: CommentToPostDetailParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    /**
     * Retrofit uses the given url as the whole address when it is absolute, so any query string
     * must already be inside it. No header map is declared, so none of the default headers,
     * including the login token and workspace, are attached. It returns a Call, so nothing is sent
     * until the caller executes or enqueues it.
     */
    @GET
    fun baiduTranslate(@Url url: String): Call<BaiduTranslateResultEntity>

    /**
     * Works like baiduTranslate: full URL supplied by the caller, no default headers, and a Call
     * that stays idle until executed or enqueued.
     */
    @GET
    fun googleTranslate(@Url url: String): Call<GoogleTranslanteEntity>

    // 绑定多个LinkedIn 实体账号
    @POST("mo/linkedin/bind_pages")
    fun bindLinkedInPages(
        @Query("oauthUserId") oauthUserId: String,
        @Body linkedInPages: ArrayList<LinkedInPageInfo>,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    /**
     * Uses the same BindPhoneParameter body type as phoneUnbind. Only the path decides whether the
     * number is bound or unbound.
     */
    @POST("mo/me/smsBind")
    fun bindPhone(
        @Body mBindPhoneParameter: BindPhoneParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    /**
     * Posts to mo/oauth_user/search_to_map with an AuthAccountHeaderParameter body and parses the
     * reply as AuthAccountHeaderEntity.
     */
    @POST("mo/oauth_user/search_to_map")
    fun authAccountHeader(
        @Body mAuthAccountHeaderParameter: AuthAccountHeaderParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<AuthAccountHeaderEntity>


    //群聊---------------------------------------------------------------------------
    /**
     * 同意加入群组邀请
     */
    @POST("mo/loulangroup/memberinvite/accept")
    fun acceptGroupInvite(
        @Query("inviteId") inviteId: String,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    /**
     * 删除群组动态
     */
    @POST("mo/loulangroup/moment/delete/{id}")
    fun deleteMoment(
        @Path("id") id: String,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    /**
     * 获取日历列表
     */
    @POST("mo/calendar_event/")
    fun calendarList(@Body mDefaultParameter: DefaultParameter, @HeaderMap headers: HashMap<String, String> = getHeaderMap()): Observable<CalendarListEntity>

    /**
     * 获取更早的日历列表
     */
    @POST("mo/calendar_event/before")
    fun calendarBeforeList(
        @Body mDefaultParameter: DefaultParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<CalendarListEntity>

    /**
     * 获取更多日历列表
     */
    @POST("mo/calendar_event/after")
    fun calendarMoreList(
        @Body mDefaultParameter: DefaultParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<CalendarListEntity>

    /**
     * 保存日历事件
     */
    @POST("mo/calendar_event/save")
    fun addCalendar(
        @Body mAddCalendarDataParameter: AddCalendarDataParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<GetCalendarDetailEntity>

    /**
     * 删除日历事件
     */
    @POST("mo/calendar_event/delete")
    fun deleteCalendarList(
        @Body mDeleteCalendarDataParameter: DeleteCalendarDataParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    /**
     * 删除全部日历事件
     */
    @POST("mo/calendar_event/delete/all")
    fun deleteAllCalendarList(
        @Body mDefaultParameter: DefaultParameter,
        @HeaderMap headers: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>


    ///获取模板列表
    @POST("aigc/dancing/getTemplateList")
    fun getTemplateList(@HeaderMap paramMap:HashMap<String,String> = getHeaderMap(),@Body mTemplateListParameter: TemplateListParameter): Observable<TemplateListDataEntity>

    ///检测人物
    @POST("aigc/dancing/detectImage")
    fun detectImage(@HeaderMap paramMap:HashMap<String,String> = getHeaderMap(),@Body mDetectImageParameter: DetectImageParameter): Observable<DetectImageResponse>

    //获取跳舞额度
    @GET("aigc/dancing/getDancingQuota")
    fun getDancingQuota(@HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<AiPhotoDanceQuotaDataEntity>

    ///提交编辑后的投稿内容
    @POST("mo/pushAudit/pushcontentEditSubmit")
    fun editPushContent(@Body mPushContentParameter: NewPushContentInfo,
                        @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<EditPostEntity>

    ///获取审核历史
    @POST("mo/pushAudit/queryMyAuditedPushContents")
    fun getExamineHistory(@Body mExamineHistoryParameter: ExamineHistoryParameter,
                          @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<MineListEntity>

    ///发送邮箱
    @POST("mo/me/emailSend")
    fun emailSend(@Body mEmailSendParameter: EmailSendParameter,
                  @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<SendSmsCodeEntity>

    ///绑定邮箱
    @POST("mo/me/emailBind")
    fun emailBind(@Body mBindEmailParameter: BindEmailParameter,
                  @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<EmptyEntity>

    ///解绑邮箱
    @POST("mo/me/emailUnbind")
    fun emailUnbind(@Body mBindEmailParameter: BindEmailParameter,
                    @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<EmptyEntity>

    ///忘记密码发送邮件
    @POST("mobile/forget/email/send")
    fun forget(@Body mForgetParameter: ForgetParameter,
               @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<EmptyEntity>


    ///检测内容统计
    @GET("mo/data/pushContentCount")
    fun examineContentCount(@Query("editorId") userId: String,
                            @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<ExamineContentCountEntity>


    ///取消内容投稿
    @DELETE("mo/pushAudit/revoke/{id}")
    fun examineRevoke(@Path("id") id: String,
                      @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<EmptyEntity>

    ///Facebook授权
    @POST("facebook/mo/oauth")
    fun facebookAuthorize(@Body mFacebookAuthorizeParameter: FacebookAuthorizeParameter,
                          @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<EmptyEntity>


    ///获取Facebook评论列表
    @POST("facebook/mo/comments/getList")
    fun getFacebookCommentList(@Body mFacebookCommentListParameter: FacebookCommentListParameter,
                               @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<FacebookCommentList>

    ///获取Facebook评论详情列表
    @POST("facebook/mo/comments/getDetailList")
    fun getCommentDetailList(@Body mFacebookCommentListParameter: FacebookCommentListParameter,
                             @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<FacebookDetailCommentList>

    ///批量处理Facebook评论
    @POST("facebook/mo/comments/batchDealMessge")
    fun facebookBatchDealMessge(@Body mCommentBatchParameter: CommentBatchParameter,
                                @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<CommentBatchDealEntity>

    ///批量删除Facebook评论
    @POST("facebook/mo/comments/batchDelete")
    fun facebookBatchDelete(@Body mCommentBatchParameter: CommentBatchParameter,
                            @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<CommentBatchDeleteEntity>

    /**
     * GET on mobile/switch/map with only the default headers. getDouyinSwitchMap reads switch/map
     * instead and adds a platform query.
     */
    @GET("mobile/switch/map")
    fun getAppStatus(@HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<AppStatusEntity>

    ///获取当前团队额度
    @POST("team/getCurrentTeamQuota")
    fun getCurrentTeamQuota(@HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<CurrentTeamQuotaEntity>

    ///获取洞察地址
    @GET("open/dongcha/shareurl")
    fun getInsightUrl(@HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<InsightUrlEntity>

    ///积压数据
    @GET("mo/user_push_report/indexPageStatisticsData")
    fun getBacklogData(@Query("all") all: String,
                       @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<BacklogDataEntity>

    ///获取最新帖子
    @POST("mo/oauthUserReport/latestPosts")
    fun getLatestPosts(@Body mLatestPostParameter: LatestPostParameter,
                       @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<DataCenterLatestPostEntity>

    ///数据概览
    @GET("mo/user_push_report/data_overview")
    fun getDataOverview(@Query("startTime") startTime: String,
                        @Query("endTime") endTime: String,
                        @Query("all") all: String,
                        @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<DataOverviewEntity>

    ///账号汇总图表数据
    @GET("mo/user_push_report/oauthUserSumData")
    fun getChartData(@Query("startTime") startTime: String,
                     @Query("endTime") endTime: String,
                     @Query("period") period: String,
                     @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<ChartEntity>

    ///柱状图数据
    @POST("mo/oauthUserReport/barChart")
    fun getBarChartData(@Body mChartDataParameter: ChartDataParameter,
                        @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<ChartEntity>

    ///聚合数据
    @POST("mo/oauthUserReport/aggregateData")
    fun getAggregationData(@Body mChartDataParameter: ChartDataParameter,
                           @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<ChartEntity>

    ///折线图数据
    @POST("mo/oauthUserReport/lineChart")
    fun getLineChartData(@Body mChartDataParameter: ChartDataParameter,
                         @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<ChartEntity>

    ///粉丝监控数据
    @GET("mo/oauth_user_fans/get_fans_count")
    fun fansCount(@Query("userId") userId: String,
                  @Query("startTime") startTime: String,
                  @Query("endTime") endTime: String,
                  @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<FansCountEntity>

    ///根据类型获取账号列表
    @GET("mo/oauth_user/myOauthUserGroupByType")
    fun getMyOauthUserGroupByType(@HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<MyOauthUserGroupByTypeEntity>

    ///获取平台的开关状态
    @GET("switch/map")
    fun getDouyinSwitchMap(
        @Query("platform") platform: String,
        @HeaderMap paramMap:HashMap<String,String> = getHeaderMap())
            : Observable<DouyinSwitchMapEntity>

    ///获取抖音位置信息
    @POST("mo/douyin/poi/infos")
    fun getDouyinLocationData(@Body mDouyinPoiInfoParameter: DouyinPoiInfoParameter,
                              @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<DouyinPoiInfoEntity>

    ///数据中心热门帖子
    @POST("mo/oauthUserReport/hotPost")
    fun getHotPost(@Body mHostPostParameter: HostPostParameter,
                   @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<DataCenterHostPostEntity>

    ///数据中心热门帖子列表
    @POST("mo/oauthUserReport/hotPostList")
    fun getHotPostList(@Body mHostPostParameter: HostPostParameter,
                       @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<DataCenterLatestPostEntity>

    ///分组柱状图数据
    @POST("mo/oauthUserReport/groupedBarChart")
    fun getGroupBarChartData(@Body mChartDataParameter: ChartDataParameter,
                             @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<ChartEntity>

    ///套餐展示
    @GET("mobile/business_package/display_packages")
    fun getAllPackages(@HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<AllPackagesEntry>

    ///续费充值
    @POST("excode/m/convert")
    fun exchangePackage(@Body mCheckVerificationCodeParameter: CheckVerificationCodeParameter,
                        @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<ExchangePackageEntry>

    ///兑换AI套餐
    @POST("excode/extra/convert")
    fun exchangeAiPackage(@Body mCheckVerificationCodeParameter: CheckVerificationCodeParameter,
                          @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<ExchangePackageEntry>

    ///获取兑换记录
    @GET("mo/me/package_records")
    fun getExchangeRecords(@HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<UserPackagesEntity>

    ///获取待处理评论总数
    @POST("facebook/mo/comments/getPendingTotal")
    fun getPendingTotal(@Body mPendingTotalParameter: PendingTotalParameter,
                        @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<PendingTotalEntity>

    ///获取Facebook最新评论数量
    @POST("facebook/mo/comments/commentTotal")
    fun getFacebookLatestCommentNum(@Body mOauthCountParameter: OauthCountParameter,
                                    @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<FacebookLatestCommentNumEntity>

    ///获取分享地址
    @GET("mobile/shareurl")
    fun getShareUrl(@Query("type") type: String,
                    @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<EmptyEntity>

    ///获取LinkedIn评论列表
    @POST("mo/comment/linkedin/getList")
    fun getLinkedInCommentList(@Body mFacebookCommentListParameter: FacebookCommentListParameter,
                               @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<FacebookCommentList>

    ///获取LinkedIn最新评论数量
    @POST("mo/comment/linkedin/commentTotal")
    fun getLinkedInLatestCommentNum(@Body mOauthCountParameter: OauthCountParameter,
                                    @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<FacebookLatestCommentNumEntity>

    ///获取可选中的page
    @GET("mo/linkedin/get_pages")
    fun getLinkedInPages(@Query("oauthUserId") oauthUserId: String,
                         @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<LinkedInPagesEntity>

    ///获取LinkedIn评论详情列表
    @POST("mo/comment/linkedin/getDetailList")
    fun getLinkedInCommentDetailList(@Body mFacebookCommentListParameter: FacebookCommentListParameter,
                                     @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<FacebookDetailCommentList>

    ///获取投稿的详情
    @POST("mo/push/query_push_content")
    fun getPostInfo(@Body mDeleteContentParameter: DeleteContentParameter,
                    @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<GetPostInfoEntity>

    /**
     * The _open variant of getAggregationData. It takes the same ChartDataParameter and returns
     * the same ChartEntity, so one parameter object works for either path.
     */
    @POST("mo/oauthUserReport/aggregateData_open")
    fun getObserveAggregationData(@Body mChartDataParameter: ChartDataParameter,
                                  @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<ChartEntity>

    /**
     * The _open twin of getBarChartData, with the same body and response types.
     */
    @POST("mo/oauthUserReport/barChart_open")
    fun getObserveBarChartData(@Body mChartDataParameter: ChartDataParameter,
                               @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<ChartEntity>

    /**
     * The _open twin of getLineChartData, with the same body and response types.
     */
    @POST("mo/oauthUserReport/lineChart_open")
    fun getObserveLineChartData(@Body mChartDataParameter: ChartDataParameter,
                                @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<ChartEntity>

    /**
     * Reads account data from oauthUserList_data_open. observeOauthList reads
     * oauthUserList_data_monitor with a different parameter type, and addObserveOauth and
     * deleteObserveOauth change that monitor list.
     */
    @POST("mo/user_push_report/oauthUserList_data_open")
    fun getObserveOauth(@Body mGetObserveOauthParameter: GetObserveOauthParameter,
                        @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<ObserveOauthListEntity>

    /**
     * The trailing slash is part of the path and Retrofit sends it as written. recordPlayState
     * posts to mo/prepare-playlist/add, and deletePlayState to mo/prepare-playlist/del/.
     */
    @POST("mo/prepare-playlist/")
    fun getAllPlayStateData(@Body mRecordPlayListParameter: RecordPlayListParameter,
                            @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<AudioPlayStateListEntry>

    ///获取抖音分享Schema
    @GET("mo/push/getDouYinShareSchema")
    fun getDouYinShareSchema(@Query("id") id: String,
                             @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<LiveWatchCountEntity>

    ///获取抖音分享Id
    @GET("mo/push/getDouYinShareId")
    fun getDouYinShareId(@Query("id") id: String,
                         @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<LiveWatchCountEntity>

    ///获取团队账号信息
    @GET("mo/teamManage/member/memberInfo")
    fun getMemberInfo(@Query("id") id: String,
                      @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<TeamMemberInfoEntity>

    ///根据团队账号获取账号列表
    @POST("mo/oauthUser/creatorNewAll")
    fun getCreatorAllAccounts(@Body mTeamAllSocialAccountsParameter: TeamAllSocialAccountsParameter,
                              @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<TeamOauthUserEntity>
    ///获取成员可分配的账号列表
    @GET("mo/oauthUser/newAll")
    fun getTeamMemberAssignableSocialAccounts(@Query("memberId") memberId: String,
                                              @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<MemberAssignedOauthUserEntity>

    ///获取直播间发言列表
    @POST("mobile/livespeak/list")
    fun getLiveRoomContent(@Body mLiveRoomContentListParameter: LiveRoomContentListParameter,
                           @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<LiveRoomContentListEntity>

    /**
     * A parameterless GET. What it returns depends only on the token, workspace and group headers
     * in the default map.
     */
    @GET("mo/data/queryTeamWithSocialAccount")
    fun getTeamAndSingleAccount(@HeaderMap paramMap:HashMap<String,String> = getHeaderMap())
            : Observable<TeamWithSocialAccountEntity>

    /**
     * Takes a SearchTeamParameter and returns MyTeamsEntity. queryMyTeams hits
     * mo/data/queryMyTeams with no body and returns TeamEntity, so the two calls do not share
     * parsing.
     */
    @POST("mo/data/queryMyTeams_group")
    fun getMyTeams(@Body mSearchTeamParameter: SearchTeamParameter,
                   @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<MyTeamsEntity>

    /**
     * Takes a TeamInfoParameter, the same type unfreezeTeam sends, so a team identified once can
     * be passed to both calls.
     */
    @POST("mo/teamManage/getTeamInfo")
    fun getTeamDetail(@Body mTeamInfoParameter: TeamInfoParameter,
                      @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<TeamDetailEntity>

    /**
     * Posts a SearchTeamMemberParameter and parses the reply as TeamAllMemberEntity.
     */
    @POST("mo/teamManage/member/queryTeamMember")
    fun getTeamMembers(@Body mSearchTeamMemberParameter: SearchTeamMemberParameter,
                       @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<TeamAllMemberEntity>

    /**
     * Returns TeamMemberParamDataEntity, which is also the reply type of auditMember,
     * allAuditMember, queryAssignOauthUserMemberList, queryOauthUserMember and updateMemberRole.
     */
    @GET("mo/data/queryTeamMemberParamData")
    fun getTeamMemberParamData(@HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<TeamMemberParamDataEntity>
    /**
     * Lists drawing history by POST. getHistoryStatus reads the same base path by GET with ids
     * appended, and aiImageDeleteHistory removes entries there by DELETE, so the HTTP verb alone
     * tells the three apart. The header map comes first, so the body must be passed by name when
     * the default headers are kept.
     */
    @POST("mo/ai_center/drawing/history")
    fun getAiImageHistory(@HeaderMap paramMap:HashMap<String,String> = getHeaderMap(),
            @Body mAiImageHistoryParameter: AiImageHistoryParameter): Observable<AiImageRecordResp>

    /**
     * The {ids} segment is filled from id and percent-encoded, so a slash in the value does not
     * create another path segment. The reply type is the same AiImageRecordResp that
     * getAiImageHistory returns.
     */
    @GET("mo/ai_center/drawing/history/{ids}")
    fun getHistoryStatus(@Path("ids") id: String,
                         @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<AiImageRecordResp>

    /**
     * A parameterless GET whose result depends only on the default headers.
     */
    @GET("mo/aigc/works/categories")
    fun getAiImageCategories(@HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<AiImageSendTagEntity>

    /**
     * Header map first, body second. A Kotlin caller keeping the default headers names the body
     * argument.
     */
    @POST("mo/aigc/works/getPublished")
    fun getAiImagePublishList(@HeaderMap paramMap:HashMap<String,String> = getHeaderMap(),
            @Body mAiImagePublishListParameter: AiImagePublishListParameter): Observable<AiImagePublishListResp>

    /**
     * Shares AiImageUserPublishListParameter and AiImagePublishListResp with getAiImageLikedList,
     * so the published and liked lists can be paged with the same parameter object and parser.
     */
    @POST("mo/aigc/works/getUserPublished")
    fun getAiImageUserPublishList(@HeaderMap paramMap:HashMap<String,String> = getHeaderMap(),
            @Body mAiImageUserPublishListParameter: AiImageUserPublishListParameter)
            : Observable<AiImagePublishListResp>

    /**
     * Same parameter and response types as getAiImageUserPublishList, targeting
     * mo/aigc/works/getLiked instead.
     */
    @POST("mo/aigc/works/getLiked")
    fun getAiImageLikedList(@HeaderMap paramMap:HashMap<String,String> = getHeaderMap(),
            @Body mAiImageUserPublishListParameter: AiImageUserPublishListParameter): Observable<AiImagePublishListResp>

    /**
     * Lives under the same mo/aigc/translate/text prefix as getTranslateResult, which submits the
     * text to translate.
     */
    @GET("mo/aigc/translate/text/getLanguageData")
    fun getAILangData(@HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<AILangEntity>

    /**
     * A parameterless GET. The quota returned is resolved from the headers alone.
     */
    @GET("mo/aigc/getFreeQuota")
    fun getAiFreeQuota(@HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<AiFreeQuotaEntity>

    //邀请
    @POST("message/invite/getlist")
    fun getTeamInviteMessage(@HeaderMap paramMap:HashMap<String,String> = getHeaderMap(),): Observable<TeamInviteMessageEntity>

    //团队账号列表
    @POST("mo/teamManage/oauthUser/teamManageOauthUserList")
    fun getTeamOauthUsers(@Body mSearchTeamOauthUserParameter: SearchTeamOauthUserParameter,
                          @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<TeamOauthUserEntity>

    //团队账号信息
    @POST("mo/teamManage/oauthUser/getTeamOauthUserInfo")
    fun getTeamOauthUserInfo(@Body mTeamOauthUserInfoParameter: TeamOauthUserInfoParameter,
                             @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<TeamOauthUserInfoEntity>

    /**
     * Takes a DisableTeamParameter, while unfreezeTeam takes a TeamInfoParameter, so reversing
     * this call needs a different body object.
     */
    @POST("mo/teamManage/disableTeam")
    fun disableTeam(@Body mDisableTeamParameter: DisableTeamParameter,
                    @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<EmptyEntity>

    /**
     * Returns MineListByTopicEntity, the same type as mineExamineListByTopic and
     * mineSendListByTopic.
     */
    @POST("mo/pushAudit/queryPendingPushTopic")
    fun getReviewList(@Body mReviewListParameter: ReviewListParameter,
            @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<MineListByTopicEntity>

    /**
     * A POST with no body, so Retrofit sends an empty request body along with the default headers.
     */
    @POST("mo/bilibili/types")
    fun getBiliClassify(@HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<BiliClassifyEntity>

    /**
     * A parameterless GET that parses its reply as CCTVClassifyEntity.
     */
    @GET("mo/yangshipin/category")
    fun getCCTVCategory(@HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<CCTVClassifyEntity>

    /**
     * Posts a MomentListParameter. deleteMoment and sendMoment change the same set of moments.
     */
    @POST("mo/loulangroup/moment/query")
    fun getMomentList(@Body mMomentListParameter: MomentListParameter,
            @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<MomentListEntity>

    /**
     * Reads the square's resources. uploadPicSquareResource adds to them by posting an
     * UploadPicSquareResourceParameter.
     */
    @POST("mo/resources/getOnlineResourceInfos")
    fun getPicSquareData(@Body mPicSquareParameter: PicSquareParameter,
            @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<PicSquareEntity>

    /**
     * Differs from getSingleAlbumAudioList only by the mobile/ prefix instead of mo/. The default
     * header map is still attached, so the X-Authorization-With entry is sent here too.
     */
    @POST("mobile/channel-item")
    fun getSingleAlbumAudioListNoToken(@Body mSingleAlbumAudioParameter: SingleAlbumAudioParameter,
            @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<SingleAlbumAudioEntry>

    /**
     * The mo/ counterpart of getSingleAlbumAudioListNoToken, with identical body and response
     * types.
     */
    @POST("mo/channel-item")
    fun getSingleAlbumAudioList(@Body mSingleAlbumAudioParameter: SingleAlbumAudioParameter,
            @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<SingleAlbumAudioEntry>

    /**
     * Uses the mobile/ prefix but still carries the default headers, token entry included.
     */
    @POST("mobile/channel")
    fun getExploreAlbumListNoToken(@Body mExploreAlbumParameter: ExploreAlbumParameter,
            @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<ExploreAlbumEntry>

    /**
     * A POST with no body, answered as a LanguageEntry. The default headers, token entry included,
     * are sent as with every other defaulted call.
     */
    @POST("mobile/channel-languages")
    fun getLanguageListNoToken(@HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<LanguageEntry>

    /**
     * Differs from the path of getSingleAlbumAudioList only by its trailing slash. Retrofit keeps
     * that slash, so the two reach distinct paths and take different body types.
     */
    @POST("mo/channel-item/")
    fun getChannelInfo(@Body albumInfoParameter: AlbumInfoParameter,
            @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<AlbumInfoEntry>

    /**
     * Same body and reply types as getLiveManagerList; only the mobile/ versus mo/ prefix differs.
     */
    @POST("mobile/liveroom/list")
    fun getLiveList(@Body mLiveListParameter: LiveListParameter,
            @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<LiveDataEntry>

    /**
     * The mo/ twin of getLiveList.
     */
    @POST("mo/liveroom/list")
    fun getLiveManagerList(@Body mLiveListParameter: LiveListParameter,
            @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<LiveDataEntry>

    /**
     * A POST with no body, using the percent-encoded live id as the last path segment.
     */
    @POST("mobile/liveroom/{id}")
    fun getLiveRoomInfo(@Path("id") liveId: String,
            @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<LiveRoomInfoEntry>

    /**
     * A parameterless GET. Its result varies only with the default headers.
     */
    @GET("mobile/module/list")
    fun getModuleCompetence(@HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<ModuleCompetenceEntry>

    /**
     * Posts a MessageListParameter to msg/list and parses the reply as MessageListEntity.
     */
    @POST("msg/list")
    fun getMessageList(@Body mMessageListParameter: MessageListParameter,
                       @HeaderMap paramMap: HashMap<String, String> = getHeaderMap()): Observable<MessageListEntity>

    /**
     * GET on msg/{id}. messageClickStatistics posts to the very same path, so only the verb
     * separates reading a message from recording a click.
     */
    @GET("msg/{id}")
    fun getMessageDetail(@Path("id") id: String,
                       @HeaderMap paramMap: HashMap<String, String> = getHeaderMap()): Observable<MessageDetailEntry>

    /**
     * GET with the group id percent-encoded into the path.
     */
    @GET("mo/loulangroup/query/{id}")
    fun getGroupInfo(@Path("id") id: String,
            @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<GroupInfoEntity>

    /**
     * Trailing slash kept, so this path is distinct from getMyAttentionList's mo/channel-concern.
     */
    @POST("mo/channel-concern/item/")
    fun getDiscoverList(@Body mDiscoverListParameter: DiscoverListParameter,
            @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<DiscoverListEntry>

    /**
     * Takes the same MyAttentionParameter type as getMyAttentionList, though it returns
     * CollectionListEntry instead of AttentionListEntry.
     */
    @POST("mo/channel-collect/")
    fun getMyCollectionList(@Body mMyCollectionParameter: MyAttentionParameter,
            @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<CollectionListEntry>

    /**
     * No trailing slash, unlike getDiscoverList's mo/channel-concern/item/. attentionAlbum and
     * cancelAttentionAlbum write under this path.
     */
    @POST("mo/channel-concern")
    fun getMyAttentionList(@Body mMyAttentionParameter: MyAttentionParameter,
            @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<AttentionListEntry>

    /**
     * Parses into PostCommentListBean, while the ...V11 methods below use FacebookCommentList for
     * the same parameter type.
     */
    @POST("facebook/mo/comments/getPostCommentList")
    fun getPostCommentList(@Body mPostCommentListParameter: PostCommentListParameter,
            @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<PostCommentListBean>

    /**
     * Posts to the getPostCommentListV12 path and returns FacebookCommentList, the same type
     * getFacebookCommentList uses.
     */
    @POST("facebook/mo/comments/getPostCommentListV12")
    fun getPostCommentListV11(@Body mPostCommentListParameter: PostCommentListParameter,
            @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<FacebookCommentList>

    /**
     * The LinkedIn counterpart of getPostCommentListV11, with the same body and response types.
     */
    @POST("mo/comment/linkedin/getPostCommentListV12")
    fun getLinkedInPostCommentListV11(@Body mPostCommentListParameter: PostCommentListParameter,
            @HeaderMap paramMap:HashMap<String,String> = getHeaderMap()): Observable<FacebookCommentList>

    // 翻译 提交翻译任务
    @POST("mo/aigc/translate/text/submit")
    fun getTranslateResult(
        @Body mTranslateResultParameter: TranslateResultParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<TranslateResultEntity>

    //  twitter 的趋势
    @GET("mo/trend/trendContry/woeid")
    fun getTwitterTrend(
        @Query("woeid") woeid: String,
        @Query("date") date: String,
        @Query("hour") hour: String,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<TwitterTrendEntity>

    /**
     * init defaults to null, and Retrofit drops null query values. A default call sends GET
     * mo/me/info with no query, while getUserCompetence(init = "1") sends mo/me/info?init=1. Since
     * the header map comes first, init has to be named to keep the default headers.
     */
    @GET("mo/me/info")
    fun getUserCompetence(
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap(),
        @Query("init") init: String? = null
    ): Observable<UserCompetenceEntry>

    //  用户信息
    @GET("mo/aigc/works/userpage/info")
    fun getUserInfo(
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap(),
        @Query("userId") userId: String
    ): Observable<AiImageUserInfoResp>

    /**
     * Returns UserPackagesEntity, also returned by getExchangeRecords on mo/me/package_records.
     */
    @GET("mo/me/valid_packages")
    fun getUserPackages(@HeaderMap hashMap: HashMap<String, String> = getHeaderMap()): Observable<UserPackagesEntity>

    /**
     * A parameterless GET. Whatever the server ties to the returned captcha is keyed only by the
     * headers sent.
     */
    @GET("captchaImage/m")
    fun getVerificationCode(@HeaderMap hashMap: HashMap<String, String> = getHeaderMap()): Observable<VerificationCodeEntry>

    // 视频生成 查询
    @POST("aigc/dancing/getVideoHistoryList")
    fun getVideoHistoryList(
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap(),
        @Body mTemplateListParameter: TemplateListParameter
    ): Observable<AiPhotoDanceRecordResp>

    // 视频生成 查状态
    @POST("aigc/dancing/getVideoHistoryStatus")
    fun getVideoStatusByIds(
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap(),
        @Body mVideoStatusByIdsParameter: VideoStatusByIdsParameter
    ): Observable<AiPhotoDanceQueryStatusResp>

    /**
     * code is the only argument a caller must supply. The other query values, including grant_type
     * "authorization_code", and the header map fall back to their defaults. The path is relative,
     * so it resolves against the Retrofit base URL.
     */
    @GET("sns/oauth2/access_token")
    fun getWechatToken(
        @Query("code") code: String,
        @Query("appid") appid: String = "YOUR_WECHAT_APP_ID",
        @Query("secret") secret: String = "YOUR_WECHAT_APP_SECRET",
        @Query("grant_type") type: String = "authorization_code",
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<WChatTokenEntity>

    /**
     * Sends access_token and openid as query parameters on a GET, so both appear in the request
     * URL. The default headers are attached as well.
     */
    @GET("sns/userinfo")
    fun getWechatUserInfo(
        @Query("access_token") access_token: String,
        @Query("openid") openid: String,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<WChatUserInfoEntity>

    //  获取有数据的二级评论包括新增和删除的
    @POST("weibo/mo/comments/getDetailList")
    fun getWeiboCommentDetailList(
        @Body mFacebookCommentListParameter: FacebookCommentListParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<FacebookDetailCommentList>

    //  获取有数据的一级评论包括新增和删除的
    @POST("weibo/mo/comments/getList")
    fun getWeiboCommentList(
        @Body mFacebookCommentListParameter: FacebookCommentListParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<FacebookCommentList>

    //  获取最新的评论数量
    @POST("weibo/mo/comments/commentTotal")
    fun getWeiboLatestCommentNum(
        @Body mOauthCountParameter: OauthCountParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<FacebookLatestCommentNumEntity>

    /**
     * Third member of the ...V11 set, after the Facebook and LinkedIn versions, with the same
     * PostCommentListParameter and FacebookCommentList types.
     */
    @POST("weibo/mo/comments/getPostCommentListV12")
    fun getWeiboPostCommentListV11(
        @Body mPostCommentListParameter: PostCommentListParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<FacebookCommentList>

    /**
     * The request already carries the current workplaceId in its default headers.
     */
    @GET("mo/workspace/workspaceList")
    fun getWorkplaceList(@HeaderMap hashMap: HashMap<String, String> = getHeaderMap()): Observable<WorkplaceListEntity>

    //   使用单次有效token身份验证websocket
    @POST("msg/auth/handshake")
    fun getWsToken(
        @Body mWsTokenParameter: WsTokenParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<WsTokenEntity>

    /**
     * Shares YouTubeCommentPostsParameter with getYouTubeCommentPosts, so the same object pages
     * both the comments and their posts.
     */
    @POST("mo/youtubeComment/queryComments")
    fun getYouTubeCommentList(
        @Body mYouTubeCommentPostsParameter: YouTubeCommentPostsParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<YouTubeCommentListEntity>

    /**
     * Same parameter type as getYouTubeCommentList, parsed into YouTubeCommentPostsEntry.
     */
    @POST("mo/youtubeComment/queryCommentPushContents")
    fun getYouTubeCommentPosts(
        @Body mYouTubeCommentPostsParameter: YouTubeCommentPostsParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<YouTubeCommentPostsEntry>

    //  群评论列表
    @POST("mo/loulangroup/comment/query")
    fun groupCommentList(
        @Body mGroupCommentListParameter: GroupCommentListParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<GroupCommentEntity>

    //  群评论删除
    @POST("mo/loulangroup/action/do/uncomment")
    fun groupDeleteComment(
        @Body mGroupDeleteCommentParameter: GroupDeleteCommentParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    /**
     * Takes the same GroupDoLikeParameter as groupDoLike, so one object serves both the like and
     * the dislike call.
     */
    @POST("loulangroup/action/do/dislike")
    fun groupDisLike(
        @Body mGroupDoLikeParameter: GroupDoLikeParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    //  群点赞
    @POST("mo/loulangroup/action/do/like")
    fun groupDoLike(
        @Body mGroupDoLikeParameter: GroupDoLikeParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    //  群文件列表
    @POST("mo/loulangroup/file/query")
    fun groupFileList(
        @Body mGroupFileListParameter: GroupFileListParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<GroupFileListEntity>

    //  邀请进群
    @POST("mo/loulangroup/member/invite")
    fun groupInvite(
        @Body mGroupInviteParameter: GroupInviteParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    //  消息邀请进入群
    @POST("mo/loulangroup/memberinvite/inviteInfo")
    fun groupMessageDetail(
        @Body mInviteGroupInfoParameter: InviteGroupInfoParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<InviteGroupInfoEntity>

    //  群评论
    @POST("mo/loulangroup/action/do/comment")
    fun groupPostComment(
        @Body mGroupPostCommentParameter: GroupPostCommentParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<GroupPostCommentEntity>

    //  隐藏或显示评论
    @POST("facebook/mo/comments/hide")
    fun hideOrVisibleComment(
        @Body mHideOrVisibleCommentParameter: HideOrVisibleCommentParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<GoneCommentEntity>

    /**
     * A POST with no body; Retrofit sends an empty one with the default headers.
     */
    @POST("dongcha/mo/history")
    fun insightHistory(@HeaderMap hashMap: HashMap<String, String> = getHeaderMap()): Observable<InsightHistoryEntity>

    @Multipart
    @POST("dongcha/upload")
    fun insightUpload(
        @PartMap maps: Map<String, @JvmSuppressWildcards RequestBody>,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<LiveWatchCountEntity>

    //  SDK 授权回调
    @POST("mo/oauth/sdk_callback/{oauthType}/{editorId}")
    fun instagramAuthorize(
        @Path("oauthType") oauthType: String,
        @Path("editorId") editorId: String,
        @Body mFacebookAuthorizeInfo: FacebookAuthorizeInfo,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    /**
     * Posts an IsAcceptTeamInviteParameter. acceptGroupInvite handles group invites separately,
     * through an inviteId query.
     */
    @POST("mo/teamManage/member/isAccept")
    fun isAcceptTeamInvite(
        @Body mIsAcceptTeamInviteParameter: IsAcceptTeamInviteParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    /**
     * GET with the account id percent-encoded into the path, parsed as IsAuditEntity. auditOn and
     * auditOff change that same per-account audit setting.
     */
    @GET("oauthUser/{id}/isAudit")
    fun isAudit(
        @Path("id") id: String,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<IsAuditEntity>

    /**
     * LinkedIn counterpart of facebookBatchDealMessge, with the same CommentBatchParameter and
     * CommentBatchDealEntity.
     */
    @POST("mo/comment/linkedin/batchDealMessge")
    fun linkedInBatchDealMessge(
        @Body mCommentBatchParameter: CommentBatchParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<CommentBatchDealEntity>

    /**
     * LinkedIn counterpart of facebookBatchDelete, sharing its body and response types.
     */
    @POST("mo/comment/linkedin/batchDelete")
    fun linkedInBatchDelete(
        @Body mCommentBatchParameter: CommentBatchParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<CommentBatchDeleteEntity>

    /**
     * Same body and response types as commentListRegister, on the LinkedIn path.
     */
    @POST("mo/comment/linkedin/commentListRegister")
    fun linkedInCommentListRegister(
        @Body mCommentListRegisterParameter: CommentListRegisterParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<CommentListRegisterEntity>

    /**
     * Posts to the same path, with the same body and response types, as
     * getLinkedInCommentToPostDetail. Both methods send identical requests.
     */
    @POST("mo/comment/linkedin/getPost")
    fun linkedIncommentToPostDetail(
        @Body mCommentToPostDetailParameter: CommentToPostDetailParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<CommentToPostDetailEntity>

    // 账号登录
    @POST("mobile/login")
    fun login(
        @Body mLoginParameter: LoginParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<LoginEntity>

    /**
     * The default header map is built when this is called, so it carries the token in effect at
     * that moment. The reply is parsed as CommentToPostDetailEntity.
     */
    @POST("auth/logout")
    fun loginOut(
        @Body mLoginOutParameter: LoginOutParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<CommentToPostDetailEntity>

    //  消息点击量统计
    @POST("msg/{id}")
    fun messageClickStatistics(
        @Path("id") id: String,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    //  消息已读
    @POST("msg/read")
    fun messageSign(
        @Body mMessageSignParameter: MessageSignParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    //  查询帖子审核列表
    @POST("mo/pushAudit/querySubmittedPushContents")
    fun mineExamineList(
        @Body mMineExamineParameter: MineExamineParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<MineListEntity>

    //  查询主题审核列表
    @POST("mo/pushAudit/querySubmittedTopic")
    fun mineExamineListByTopic(
        @Body mMineExamineByTopicParameter: MineExamineByTopicParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<MineListByTopicEntity>

    //  查询帖子发布列表
    @POST("mo/push/query_push_contents")
    fun mineSendList(
        @Body mMineSendParameter: MineSendParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<MineListEntity>

    //  查询主题发布列表
    @POST("mo/push/query_push_topic")
    fun mineSendListByTopic(
        @Body mMineSendByTopicParameter: MineSendByTopicParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<MineListByTopicEntity>

    //  绑定授权信息到登录用户
    @POST("mo/me/bind")
    fun oauthBindUser(
        @Body mOauthBindUserParameter: OauthBindUserParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    //  主帐号下账号数量
    @POST("mo/oauth_user/search")
    fun oauthCount(
        @Body mOauthCountParameter: OauthCountParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<OauthCountEntity>

    //  主帐号下账号数量 新接口
    @POST("mo/oauth_user/searchNew")
    fun oauthCountOnTeam(
        @Body mOauthCountParameter: OauthCountParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<OauthCountEntity>

    /**
     * Posts an OauthLoginUserParameter and parses the reply as OauthLoginInfoEntity.
     */
    @POST("mo/me/oauth_login_user")
    fun oauthLoginUser(
        @Body mOauthLoginUserParameter: OauthLoginUserParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<OauthLoginInfoEntity>

    /**
     * Counterpart of oauthBindUser on mo/me/bind. unbindAccount removes a platform account by
     * DELETE on mo/oauth/unbind instead.
     */
    @POST("mo/me/unbind")
    fun oauthUnbindUser(
        @Body mOauthUnbindUserParameter: OauthUnbindUserParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    // 单个账号数据折线面的接口
    @GET("mo/user_push_report/chart_data/{oauthuserId}")
    fun oauthUserChartList(
        @Path("oauthuserId") oauthuserId: String,
        @Query("startTime") startTime: String,
        @Query("endTime") endTime: String,
        @Query("all") all: String,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<ChartEntity>

    /**
     * GET with a userId query. The same user scoping appears as a query in pushCount, socialCount
     * and queryTeams.
     */
    @GET("mo/data/oauthUserCount")
    fun oauthUserCount(
        @Query("userId") userId: String,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<OauthUserCountEntity>

    // 获取某个时间段 账号数据的接口
    @GET("mo/user_push_report/oauthUserList_data_2_14")
    fun oauthUserList(
        @Query("startTime") startTime: String,
        @Query("endTime") endTime: String,
        @Query("all") all: String,
        @Query("sort") sort: String,
        @Query("platform") platform: String,
        @Query("period") period: String,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<OauthUserListEntity>

    /**
     * Posts an OauthVkAppParameter to vk/oauth/app. vkPostStatus shares the vk/ prefix.
     */
    @POST("vk/oauth/app")
    fun oauthVKApp(
        @Body mOauthVkAppParameter: OauthVkAppParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<OauthVKAppInfo>

    /**
     * Returns OauthUserListEntity, the same type as oauthUserList, so monitored and owned account
     * lists share one parser.
     */
    @POST("mo/user_push_report/oauthUserList_data_monitor")
    fun observeOauthList(
        @Body mObserveOauthListParameter: ObserveOauthListParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<OauthUserListEntity>

    //  帖子通过审核
    @POST("mo/pushAudit/checkPass")
    fun passReview(
        @Body mReviewParameter: ReviewParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    //  获取已经被购买的套餐
    @GET("mo/me/passed_package")
    fun passedPackage(@HeaderMap hashMap: HashMap<String, String> = getHeaderMap()): Observable<PassedPackageEntry>

    /**
     * Posts a PasswordVerifyParameter; the result carries no payload beyond EmptyEntity.
     */
    @POST("mobile/passwordVerify")
    fun passwordVerify(
        @Body mPasswordVerifyParameter: PasswordVerifyParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    /**
     * Returns LoginEntity, like login, bindAccount and checkThirdBindStatus.
     */
    @POST("mobile/smsLogin")
    fun phoneLogin(
        @Body mPhoneCodeLoginParameter: PhoneCodeLoginParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<LoginEntity>

    /**
     * Sends the same BindPhoneParameter type as bindPhone.
     */
    @POST("mo/me/smsUnbind")
    fun phoneUnbind(
        @Body mBindPhoneParameter: BindPhoneParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    /**
     * A POST whose only argument is the id query, so Retrofit sends an empty body.
     */
    @POST("mo/pageJumpControl/oauthUserData")
    fun postCanJumpChart(
        @Query("id") id: String,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    //  发送评论
    @POST("facebook/mo/comments/publish")
    fun postComment(
        @Body mPostCommentParameter: PostCommentParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    //  评论点赞
    @POST("facebook/mo/comments/like")
    fun praiseComment(
        @Body mPraiseCommentParameter: PraiseCommentParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<GoneCommentEntity>

    /**
     * Shares PraiseCommentParameter and GoneCommentEntity with cancelPraiseLinkedInComment, so one
     * object both likes and unlikes.
     */
    @POST("mo/comment/linkedin/like")
    fun praiseLinkedInComment(
        @Body mPraiseCommentParameter: PraiseCommentParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<GoneCommentEntity>

    // 提交发布前信息
    @POST("mo/push/2_14/publishPushContentPrepare")
    fun publishPushContentPrepare(
        @Body mPublishPushContentPrepareParameter: PublishPushContentPrepareParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<PublishPushContentPrepareEntry>

    //  发贴
    @POST("mo/push/2_14/push_content")
    fun pushContent(
        @Body mPushContentParameter: NewPushContentParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<PushPostEntity>

    /**
     * Takes the same userId, startTime and endTime query trio as socialCount. Each value is sent
     * as the caller formats it, without conversion.
     */
    @GET("mo/user_push_report/push_count")
    fun pushCount(
        @Query("userId") userId: String,
        @Query("startTime") startTime: String,
        @Query("endTime") endTime: String,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<PushCountEntity>

    //  发布主题
    @POST("mo/push/push_topic/{userId}")
    fun pushTopic(
        @Path("userId") userId: String,
        @Body mPushTopicParameter: PushTopicParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<PushTopicEntity>

    //  查询分配的用户账号
    @POST("mo/teamManage/member/queryAssignOauthUserMemberList")
    fun queryAssignOauthUserMemberList(
        @Body mSearchOauthUserMemberParameter: SearchOauthUserMemberParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<TeamMemberParamDataEntity>

    /**
     * Posts a MemberAssignedOauthUserParameter and shares its reply type with
     * getTeamMemberAssignableSocialAccounts.
     */
    @POST("mo/teamManage/oauthUser/queryMemberAssignedOauthUser")
    fun queryMemberAssignedOauthUser(
        @Body mMemberAssignedOauthUserParameter: MemberAssignedOauthUserParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<MemberAssignedOauthUserEntity>

    /**
     * A parameterless GET scoped only by the default headers.
     */
    @GET("mo/loulangroup/queryMyGroups")
    fun queryMyGroups(@HeaderMap hashMap: HashMap<String, String> = getHeaderMap()): Observable<GroupListEntity>

    /**
     * A POST with no body. getMyTeams reaches the queryMyTeams_group path with a search body
     * instead.
     */
    @POST("mo/data/queryMyTeams")
    fun queryMyTeams(@HeaderMap hashMap: HashMap<String, String> = getHeaderMap()): Observable<TeamEntity>

    /**
     * Returns OauthCountEntity, the same type as oauthCount and oauthCountOnTeam.
     */
    @GET("mo/data/queryOauthUserBasedOnTeam")
    fun queryOauthUserBasedOnTeam(
        @Query("userId") userId: String,
        @Query("teamId") teamId: String,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<OauthCountEntity>

    /**
     * Takes the same TeamOauthUserInfoParameter as getTeamOauthUserInfo, so an object built there
     * can be reused here.
     */
    @POST("mo/teamManage/member/queryOauthUserMember")
    fun queryOauthUserMember(
        @Body mTeamOauthUserInfoParameter: TeamOauthUserInfoParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<TeamMemberParamDataEntity>

    /**
     * GET with a userId query, parsed into the same TeamEntity type that queryMyTeams returns.
     */
    @GET("mo/data/queryTeams")
    fun queryTeams(
        @Query("userId") userId: String,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<TeamEntity>

    /**
     * Adds to the list read by getAllPlayStateData and parses the reply as AlbumInfoEntry.
     */
    @POST("mo/prepare-playlist/add")
    fun recordPlayState(
        @Body mRecordPlayParameter: RecordPlayParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<AlbumInfoEntry>

    //  刷新YouTube消息
    @POST("mo/youtubeComment/refreshComments")
    fun refreshYouTubeComments(@HeaderMap hashMap: HashMap<String, String> = getHeaderMap()): Observable<EmptyEntity>

    //  帖子未通过审核
    @POST("mo/pushAudit/checkNoPass")
    fun refuseReview(
        @Body mReviewParameter: ReviewParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    //  账号注册
    @POST("mobile/register")
    fun register(
        @Body mRegisterParameter: RegisterParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<RegisterEntity>

    /**
     * Posts a ReleasePushContentQuotaLock body. Its reply, EmptyEntity, carries no confirmation
     * data.
     */
    @POST("mo/push/releasePushContentQuotaLock")
    fun releasePushContentQuotaLock(
        @Body mReleasePushContentQuotaLock: ReleasePushContentQuotaLock,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    //  移除成员
    @POST("mo/teamManage/member/removeMember")
    fun removeMember(
        @Body mRemoveMemberParameter: RemoveMemberParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    /**
     * Takes a RemoveTeamMemberOauthUserParameter, separate from the body removeMember uses for
     * removing the member itself.
     */
    @POST("mo/teamManage/member/removeTeamMemberOauthUser")
    fun removeTeamMemberOauthUser(
        @Body mRemoveTeamMemberOauthUserParameter: RemoveTeamMemberOauthUserParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    //  回复领英评论
    @POST("mo/comment/linkedin/publish")
    fun replyLinkedInComment(
        @Body mPostCommentParameter: PostCommentParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    //  回复微博评论
    @POST("weibo/mo/comments/publish")
    fun replyWeiBoComment(
        @Body mPostCommentParameter: PostCommentParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    //  消息回复
    @POST("mo/youtubeComment/replyComment")
    fun replyYouTubeComment(
        @Body mDealMessageParameter: DealMessageParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    //  更新帖子
    @POST("mo/push/revokedUpdate")
    fun revokedUpdate(
        @Body mRevokedUpdateParameter: RevokedUpdateParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<RevokeUpdatePostEntity>

    //  发送激活邮件
    @POST("mobile/email/send")
    fun sendActivateEmail(
        @Body mSendActivateParameter: SendActivateParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    /**
     * Posts to mo/livespeak. getLiveRoomContent lists these entries, and deleteLiveRoomContent
     * removes one by DELETE on mo/livespeak/{id}.
     */
    @POST("mo/livespeak")
    fun sendContent(
        @Body mSendContentParameter: SendContentParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    //  发布群动态
    @POST("mo/loulangroup/moment/post")
    fun sendMoment(
        @Body mSendMomentParameter: SendMomentParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>

    //  发送验证码
    @POST("mobile/sendSms")
    fun sendSmsCode(
        @Body mSendSmsCodeParameter: SendSmsCodeParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<SendSmsCodeEntity>

    /**
     * Posts a SetAiUserInterestTagsParameter; the result is EmptyEntity.
     */
    @POST("mo/aigc/works/userpage/interestTags")
    fun setAiUserInterestTags(
        @Body mSetAiUserInterestTagsParameter: SetAiUserInterestTagsParameter,
        @HeaderMap hashMap: HashMap<String, String> = getHeaderMap()
    ): Observable<EmptyEntity>
    /**
     * From here on the header parameter is typed as nullable. Retrofit still fails the request
     * with an IllegalArgumentException when the map is null, so callers pass a map or leave the
     * default.
     */
    @POST("mo/workspace/setDefaultTeam")
    fun setDefaultTeam(
        @Body mSetDefaultTeamParameter: SetDefaultTeamParameter,
        @HeaderMap header: HashMap<String, String>? = getHeaderMap()
    ): Observable<EmptyEntity>


    /**
     * A POST with no body, using the percent-encoded live id as the last path segment.
     */
    @POST("mobile/liveroom/like/{id}")
    fun setLiveLikeCount(@Path("id") liveId: String, @HeaderMap header: HashMap<String, String>? = getHeaderMap()): Observable<LiveWatchCountEntity>

    /**
     * The type argument is sent as the status query, for example setLiveRoomWatchCount("5", "1")
     * posts to mobile/liveroom/view/5?status=1 with an empty body.
     */
    @POST("mobile/liveroom/view/{id}")
    fun setLiveRoomWatchCount(@Path("id") liveId: String, @Query("status") type: String, @HeaderMap header: HashMap<String, String>? = getHeaderMap()): Observable<LiveWatchCountEntity>

    /**
     * 消息中心的处理操作订阅
     */
    @POST("mo/youtubeComment/dealComment")
    fun signYouTubeCommentDeal(
        @Body mDealMessageParameter: DealMessageParameter,
        @HeaderMap header: HashMap<String, String>? = getHeaderMap()
    ): Observable<EmptyEntity>

    /**
     * Shares SmsResetPasswordParameter and SendSmsCodeEntity with smsResetPassword; only the path
     * separates registering from resetting.
     */
    @POST("mobile/smsRegister")
    fun smsRegister(
        @Body mSmsResetPasswordParameter: SmsResetPasswordParameter,
        @HeaderMap header: HashMap<String, String>? = getHeaderMap()
    ): Observable<SendSmsCodeEntity>

    /**
     * Same body and reply types as smsRegister, on mobile/smsReset.
     */
    @POST("mobile/smsReset")
    fun smsResetPassword(
        @Body mSmsResetPasswordParameter: SmsResetPasswordParameter,
        @HeaderMap header: HashMap<String, String>? = getHeaderMap()
    ): Observable<SendSmsCodeEntity>

    /**
     * Same query trio and shape as pushCount, answered as SocialCountEntity.
     */
    @GET("mo/user_push_report/push_interactions")
    fun socialCount(
        @Query("userId") userId: String,
        @Query("startTime") startTime: String,
        @Query("endTime") endTime: String,
        @HeaderMap header: HashMap<String, String>? = getHeaderMap()
    ): Observable<SocialCountEntity>

    /**
     * Shares UserSummaryBalanceEntry with aiSummaryBalance, which reads summary_balance_extra
     * instead.
     */
    @GET("mo/me/summary_balance")
    fun summaryBalance(
        @HeaderMap header: HashMap<String, String>? = getHeaderMap()
    ): Observable<UserSummaryBalanceEntry>

    /**
     * Header map first and body second. A Kotlin call that keeps the default headers must name
     * mSynthesisVideoParameter.
     */
    @POST("aigc/dancing/synthesisVideo")
    fun synthesisVideo(@HeaderMap header: HashMap<String, String>? = getHeaderMap(), @Body mSynthesisVideoParameter: SynthesisVideoParameter): Observable<SynthesisVideoResponse>

    /**
     * 查询是否是团队成员
     */
    @POST("mo/teamManage/member/isExist")
    fun teamMemberIsExist(
        @Body mTeamIsExistParameter: TeamIsExistParameter,
        @HeaderMap header: HashMap<String, String>? = getHeaderMap()
    ): Observable<TeamMemberIsExistEntity>

    /**
     * A DELETE with the id sent as a query parameter rather than in the path.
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
        @HeaderMap header: HashMap<String, String>? = getHeaderMap()
    ): Observable<EmptyEntity>

    /**
     * 团队解冻
     */
    @POST("mo/teamManage/unfreezeTeam")
    fun unfreezeTeam(
        @Body mTeamInfoParameter: TeamInfoParameter,
        @HeaderMap header: HashMap<String, String>? = getHeaderMap()
    ): Observable<EmptyEntity>


    /**
     * Takes the same AddCalendarDataParameter and returns the same GetCalendarDetailEntity as
     * addCalendar; only the path picks save or update.
     */
    @POST("mo/calendar_event/update")
    fun updateCalendar(@Body mAddCalendarDataParameter: AddCalendarDataParameter, @HeaderMap header: HashMap<String, String>? = getHeaderMap()): Observable<GetCalendarDetailEntity>

    /**
     * Uses the same path and LiveInfoParameter as createLiveRoom. PUT here versus POST there is
     * what separates update from create.
     */
    @PUT("mo/liveroom")
    fun updateLiveRoomInfo(@Body mLiveInfoParameter: LiveInfoParameter, @HeaderMap header: HashMap<String, String>? = getHeaderMap()): Observable<LiveRoomUpdateResultEntry>

    /**
     * Returns TeamMemberParamDataEntity, unlike updateMemberTeamRole, which returns EmptyEntity.
     */
    @POST("mo/teamManage/member/updateMember")
    fun updateMemberRole(
        @Body mUpdateMemberRoleParameter: UpdateMemberRoleParameter,
        @HeaderMap header: HashMap<String, String>? = getHeaderMap()
    ): Observable<TeamMemberParamDataEntity>

    /**
     * Posts an UpdateMemberTeamRoleParameter; the reply carries no data beyond EmptyEntity.
     */
    @POST("mo/teamManage/member/updateMemberTeamRole")
    fun updateMemberTeamRole(
        @Body mUpdateMemberTeamRoleParameter: UpdateMemberTeamRoleParameter,
        @HeaderMap header: HashMap<String, String>? = getHeaderMap()
    ): Observable<EmptyEntity>


    @Multipart
    @POST("mo/resources/upload/{userId}")
    fun uploadMedia(
        @Path("userId") userId: String?,
        @PartMap maps: Map<String, @JvmSuppressWildcards RequestBody>?,
        @HeaderMap header: HashMap<String, String>? = getHeaderMap(),
    ): Observable<UploadEntity>

    /**
     * Multipart upload with no path parameter. A null map fails the request, as in uploadMedia.
     */
    @Multipart
    @POST("mo/loulangroup/moment/uploadResource")
    fun uploadMomentMedia(
        @PartMap maps: Map<String, @JvmSuppressWildcards RequestBody>?,
        @HeaderMap header: HashMap<String, String>? = getHeaderMap(),
    ): Observable<UploadMomentEntity>


    /**
     * Sends a plain serialized body rather than multipart parts, unlike the two upload methods
     * above.
     */
    @POST("mo/resources/upload-networkResource")
    fun uploadPicSquareResource(
        @Body mUploadPicSquareResourceParameter: UploadPicSquareResourceParameter,
        @HeaderMap header: HashMap<String, String>? = getHeaderMap()
    ): Observable<UploadPicSquareResourceEntity>

    /**
     * Returns SendSmsCodeEntity, the same type as sendSmsCode, smsRegister and smsResetPassword.
     */
    @POST("mobile/verifyCode")
    fun verifyCode(
        @Body mVerifyCodeParameter: VerifyCodeParameter,
        @HeaderMap header: HashMap<String, String>? = getHeaderMap()
    ): Observable<SendSmsCodeEntity>

    /**
     * The Int type is turned into its decimal text for the query, so type = 2 posts to
     * vk/post/postIsSuccess?type=2.
     */
    @POST("vk/post/postIsSuccess")
    fun vkPostStatus(
        @Body mVKPostStatusParameter: VKPostStatusParameter,
        @Query("type") type: Int,
        @HeaderMap header: HashMap<String, String>? = getHeaderMap()
    ): Observable<EmptyEntity>

    //WeiBo
    /**
     * 消息中心批量删除
     */
    @POST("weibo/mo/comments/batchDelete")
    fun weiBoBatchDelete(
        @Body mCommentBatchParameter: CommentBatchParameter,
        @HeaderMap header: HashMap<String, String>? = getHeaderMap()
    ): Observable<CommentBatchDeleteEntity>

    /**
     * 消息中心批量操作处理
     */
    @POST("weibo/mo/comments/batchDealMessge")
    fun weiboBatchDealMessge(
        @Body mCommentBatchParameter: CommentBatchParameter,
        @HeaderMap header: HashMap<String, String>? = getHeaderMap()
    ): Observable<CommentBatchDealEntity>

    /**
     * 注册评论列表
     */
    @POST("weibo/mo/comments/commentListRegister")
    fun weiboCommentListRegister(
        @Body mCommentListRegisterParameter: CommentListRegisterParameter,
        @HeaderMap header: HashMap<String, String>? = getHeaderMap()
    ): Observable<CommentListRegisterEntity>

    /**
     * 补拉一篇文章的评论
     */
    @POST("weibo/mo/comments/getPost")
    fun weibocommentToPostDetail(
        @Body mCommentToPostDetailParameter: CommentToPostDetailParameter,
        @HeaderMap header: HashMap<String, String>? = getHeaderMap()
    ): Observable<CommentToPostDetailEntity>

    /**
     * A GET on a fixed path with no variable parts, so every call asks for the same resource. The
     * reply is parsed as MessageDetailEntry, the type getMessageDetail also returns.
     */
    @GET("ws/v2/consumer/persistent/Loulan/LoulanConsumer/600e704bd5027622cbd65ccb/600e704bd5027622cbd65ccb_Android")
    fun wsTestRequest(@HeaderMap header: HashMap<String, String>? = getHeaderMap()): Observable<MessageDetailEntry>

    /**
     * YouTubeComment
     */
    /**
     * 所有评论订阅
     */
    @POST("mo/youtubeComment/viewAllCommentPushContent")
    fun youTubeAllCommentPostSign(@HeaderMap header: HashMap<String, String>? = getHeaderMap()): Observable<EmptyEntity>

    /**
     * 批量处理评论
     */
    @POST("mo/youtubeComment/batchDealComment")
    fun youTubeBatchDealMessge(
        @Body mCommentBatchParameter: CommentBatchParameter,
        @HeaderMap header: HashMap<String, String>? = getHeaderMap()
    ): Observable<CommentBatchDealEntity>

    /**
     * 需要处理的订阅
     */
    @POST("mo/youtubeComment/viewCommentPushContent")
    fun youTubeCommentPostSign(
        @Body mCommentToPostDetailParameter: CommentToPostDetailParameter,
        @HeaderMap header: HashMap<String, String>? = getHeaderMap()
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
