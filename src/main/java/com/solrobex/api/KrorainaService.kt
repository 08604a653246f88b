package com.solrobex.api

import io.reactivex.rxjava3.core.Observable
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

// Retrofit endpoints for account, team, calendar, AIGC and comment operations. Most
// endpoints take their body or path or query values and a header map.
interface KrorainaService {

    /**
     * The header map is the only input. Retrofit rejects a null map, or a null key or value inside
     * it, with an IllegalArgumentException when the request is built. Every header value must
     * therefore be non-null before calling.
     */
    @GET("mobile/version/check")
    fun check(@HeaderMap headers: HashMap<String, String>): Observable<CheckEntity>

    /**
     * Shares CheckVerificationCodeParameter with checkAiVerificationCode. Only the path differs,
     * so the same built body can be sent to either check.
     */
    @POST("excode/m/check")
    fun checkVerificationCode(
        @Body mCheckVerificationCodeParameter: CheckVerificationCodeParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>

    /**
     * Same body type as checkVerificationCode, posted to the extra check path instead.
     */
    @POST("excode/extra/check")
    fun checkAiVerificationCode(
        @Body mCheckVerificationCodeParameter: CheckVerificationCodeParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>

    /**
     * Binding answers with a LoginEntity rather than EmptyEntity, the same response type
     * checkThirdBindStatus returns.
     */
    @POST("mobile/me/bind")
    fun bindAccount(
        @Body mBindKrorainaAccountParameter: BindKrorainaAccountParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<LoginEntity>

    // 注销
    @POST("cancel/confirm")
    fun deleteAccountConfirm(
        @Query("email") email: String,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<DeleteAccountConfirmEntity>

    /**
     * Sends the whole DeleteAccountParameter as the JSON body. deleteAccountConfirm, by contrast,
     * carries the email as a query parameter and has no body.
     */
    @POST("cancel/delete")
    fun deleteAccount(
        @Body mDeleteAccountParameter: DeleteAccountParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>

    /**
     * Returns LoginEntity like bindAccount, so the same response handling can read either result.
     */
    @POST("mobile/me/check/third_bind")
    fun checkThirdBindStatus(
        @Body mCheckThirdAccountParameter: CheckThirdAccountParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<LoginEntity>


    // 阿里云验证码验证接口
    @POST("mobile/verifyCaptcha")
    fun aliyunVerifyCaptcha(@Body mAliyunVerifyCaptchaParameter: AliyunVerifyCaptchaParameter): Observable<AliyunVerifyCaptchaEntity>

    // 检测相册是否可点击
    @POST("mobile/check-channel/")
    fun checkAlbumState(
        @Body albumInfoParameter: AlbumInfoParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>

    // 检测相册是否可点击（登录后）
    @POST("mo/check-channel-concern/")
    fun checkAlbumStateOfLogin(
        @Body albumInfoParameter: AlbumInfoParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<CheckAlbumEntity>

    // 更换我的头像
    @Multipart
    @POST("mo/resources/avatar/{userId}")
    fun changePersonAvatar(
        @Path("userId") userId: String, @PartMap maps: Map<String, @JvmSuppressWildcards RequestBody>,

        @HeaderMap headers: HashMap<String, String>
    ): Observable<LoginEntity>

    // 更新我的个人信息接口
    @POST("mo/me/info/update")
    fun changePersonInfo(
        @Body mChangePersonInfoParameter: ChangePersonInfoParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>

    // 绑定第三方账号信息
    @POST("mo/saveYangshipinOauthUser")
    fun bindYangshipinID(
        @Body mBindYangshipinIdParameter: BindYangshipinIdParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>

    // 检测相册列表中的每个数据是否可点击
    @POST("mobile/check-channel-item/")
    fun checkChannelItem(@Body mCommentToPostDetailParameter: CommentToPostDetailParameter): Observable<EmptyEntity>

    // 关注相册
    @POST("mo/channel-concern/add")
    fun attentionAlbum(
        @Body mAttentionAlbumParameter: AttentionAlbumParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>

    // 进入群组协议
    @POST("mo/loulangroup/checkConvention")
    fun checkGroupConvention(
        @Body mCheckMomentConventionParameter: CheckGroupConventionParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>

    // 同意群组协议
    @POST("mo/loulangroup/agreeConvention")
    fun agreeConvention(
        @Body mAgreeMomentConventionParameter: AgreeGroupConventionParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>

    // 删除相册监测列表中的数据
    @POST("mo/user_push_report/oauthUserList_monitor_delete")
    fun deleteObserveOauth(
        @Body mDeleteObserveOauthParameter: DeleteObserveOauthParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>

    // 添加账号到相册监测列表中
    @POST("mo/user_push_report/oauthUserList_monitor_add")
    fun addObserveOauth(
        @Body mAddObserveOauthParameter: AddObserveOauthParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>

    // 获取客诉和帖子记录
    @POST("facebook/mo/comments/getPost")
    fun commentToPostDetail(
        @Body mCommentToPostDetailParameter: CommentToPostDetailParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<CommentToPostDetailEntity>

    // 检测团队状态
    @POST("mo/data/checkTeamStatus")
    fun checkTeamStatus(
        @Body mCommentToPostDetailParameter: CommentToPostDetailParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<CheckTeamStatusEntity>

    // 删除客诉和帖子
    @POST("facebook/mo/comments/deletePost")
    fun deleteCommentToPostDetailPost(
        @Body mDeleteCommentToPostDetailPostParameter: DeleteCommentToPostDetailPostParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<DeleteCommentEntity>

    // 获取LinkedIn 客诉和帖子记录
    @POST("mo/comment/linkedin/getPost")
    fun getLinkedInCommentToPostDetail(
        @Body mCommentToPostDetailParameter: CommentToPostDetailParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<CommentToPostDetailEntity>

    // 获取微博 客诉和帖子记录
    @POST("weibo/mo/comments/getPost")
    fun getWeiboCommentToPostDetail(
        @Body mCommentToPostDetailWB: CommentToPostDetailWB,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<WeibocommentPost>

    // 删除LinkedIn 客诉和帖子
    @POST("mo/comment/linkedin/deletePost")
    fun deleteLinkedInCommentToPostDetailPost(
        @Body mDeleteCommentToPostDetailPostParameter: DeleteCommentToPostDetailPostParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>

    // 删除微博 客诉和帖子
    @POST("weibo/mo/comments/deletePost")
    fun deleteWeiboCommentToPostDetailPost(
        @Body mDeleteCommentToPostDetailPostParameter: DeleteCommentToPostDetailPostParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>


    // 获取推送内容的审核信息
    @POST("mo/push/getContentApprovalTask")
    fun getContentAuditInfo(
        @Body mCancelPublishParameter: CancelPublishParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<CancelPublishEntity>

    // 取消推送内容
    @DELETE("mo/pushAudit/cancelPublish/{id}")
    fun cancelPushContent(
        @Path("id") contentId: String,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>

    // 删除已提交审核的帖子
    @DELETE("mo/pushAudit/deleteSubmitted/{id}")
    fun deleteSubmitReviewPost(
        @Path("id") postId: String,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>

    // 取消推送的定时任务
    @POST("mo/push/cancelSchedule")
    fun cancelSchedule(
        @Body mCancelScheduleParameter: CancelScheduleParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>

    // 删除推送内容
    @POST("mo/push/delete_push_content")
    fun deleteContent(
        @Body mDeleteContentParameter: DeleteContentParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<DeleteContentEntity>

    // 删除推送话题
    @POST("mo/push/deletepushtopic")
    fun deletePushTopic(
        @Body mDeletePushTopicParameter: DeletePushTopicParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<DeletePushTopicEntity>

    // 客诉审核及公开回复接口
    @POST("facebook/mo/comments/dealMessge")
    fun dealMessage(
        @Body mDealMessageParameter: DealMessageParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>

    // LinkedIn 客诉审核及公开回复接口
    @POST("mo/comment/linkedin/dealMessge")
    fun dealLinkedInComment(
        @Body mDealMessageParameter: DealMessageParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>

    // 微博 审核及公开回复接口
    @POST("weibo/mo/comments/dealMessge")
    fun dealWeiBoComment(
        @Body mDealMessageParameter: DealMessageParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>

    // 回复客诉
    @POST("facebook/mo/comments/reply")
    fun replyMessage(
        @Body mReplyMessageParameter: ReplyMessageParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<ReplyMessageEntity>

    // 回复用户

    @POST("mo/comment/linkedin/reply")
    fun replyLinkedInMessage(
        @Body mReplyMessageParameter: ReplyMessageParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<ReplyMessageEntity>

    // 回复微博用户消息
    @POST("weibo/mo/comments/reply")
    fun replyWeiboMessage(
        @Body mReplyMessageParameter: ReplyMessageParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<WeiBoReplyMessageEntity>

    // 删除客诉
    @POST("facebook/mo/comments/delete")
    fun deleteComment(
        @Body mDeleteCommentParameter: DeleteCommentParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<GoneCommentEntity>

    // 取消客诉点赞
    @POST("facebook/mo/comments/deleteLike")
    fun cancelPraiseComment(
        @Body mPraiseCommentParameter: PraiseCommentParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<GoneCommentEntity>

    // 删除LinkedIn客诉
    @POST("mo/comment/linkedin/delete")
    fun deleteLinkedInComment(
        @Body mDeleteCommentParameter: DeleteCommentParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<GoneCommentEntity>

    // 取消LinkedIn客诉点赞
    @POST("mo/comment/linkedin/deleteLike")
    fun cancelPraiseLinkedInComment(
        @Body mPraiseCommentParameter: PraiseCommentParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<GoneCommentEntity>

    // 删除微博客诉
    @POST("weibo/mo/comments/delete")
    fun deleteWeiBoComment(
        @Body mDeleteCommentParameter: DeleteCommentParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<GoneCommentEntity>


    // 推送评论注册接口
    @POST("facebook/mo/comments/commentListRegister")
    fun commentListRegister(
        @Body mCommentListRegisterParameter: CommentListRegisterParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<CommentListRegisterEntity>


    // 审核和检测推送内容接口
    @POST("mo/push/censorPushContentText")
    fun censorPushContentText(
        @Body mCensorPushContentTextParameter: CensorPushContentTextParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<CensorPushContentTextEntity>

    // 忘记密码的重置密码
    @POST("mo/forget/pwd/reset")
    fun changePassword(
        @Body mChangePasswordParameter: ChangePasswordParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>

    // 一键发布检测
    @POST("mo/pushAudit/checkOneClickRelease")
    fun checkOneClickRelease(
        @Body mCheckOneClickReleaseParameter: CheckOneClickReleaseParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<CheckOneClickReleaseEntity>

    // 微博 一键发布检测
    @POST("weibo/mo/comments/checkOneClickRelease")
    fun weibogetSendClick(
        @Body mGetSendClickParameter: WeiboSendClickParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<ReplyWeibo>

    // AIGC发布作品
    @POST("mo/aigc/works/image/publish")
    fun aiImagePublish(
        @HeaderMap headers: HashMap<String, String>,
        @Body mAiImagePublishParameter: AiImagePublishParameter
    ): Observable<EmptyEntity>

    // AIGC取消关注
    @POST("mo/aigc/works/userfollow/unfollow")
    fun aiImageUnFollow(
        @HeaderMap headers: HashMap<String, String>,
        @Body mAiImageFollowParameter: AiImageFollowParameter
    ): Observable<EmptyEntity>

    // AIGC用户粉丝列表
    @GET("mo/aigc/works/userfollow/followers")
    fun aiImageFollowers(
        @HeaderMap headers: HashMap<String, String>,
        @Query("userId") userId: String,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Observable<AiImageFollowersResp>

    // AIGC用户关注列表
    @GET("mo/aigc/works/userfollow/followees")
    fun aiImageFollowees(
        @HeaderMap headers: HashMap<String, String>,
        @Query("userId") userId: String,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Observable<AiImageFollowersResp>

    // AIGC关注
    @POST("mo/aigc/works/userfollow/follow")
    fun aiImageFollow(
        @HeaderMap headers: HashMap<String, String>,
        @Body mAiImageFollowParameter: AiImageFollowParameter
    ): Observable<EmptyEntity>

    // AIGC反馈点赞
    @POST("mo/aigc/works/action/like")
    fun aiWorksLike(
        @HeaderMap headers: HashMap<String, String>,
        @Body mAiWorksLikeParameter: AiWorksLikeParameter
    ): Observable<EmptyEntity>

    // AIGC反馈
    @POST("mo/aigc/works/action/feedback")
    fun aiImageFeedback(
        @HeaderMap headers: HashMap<String, String>,
        @Body mAiImageFeedbackParameter: AiImageFeedbackParameter
    ): Observable<EmptyEntity>

    // AIGC举报作品
    @POST("mo/aigc/works/report")
    fun aiWorksReport(
        @HeaderMap headers: HashMap<String, String>,
        @Body mAiWorksReportParameter: AiWorksReportParameter
    ): Observable<EmptyEntity>

    // AIGC 查询余额
    @GET("mo/me/summary_balance_extra")
    fun aiSummaryBalance(
        @HeaderMap headers: HashMap<String, String>,
    ): Observable<UserSummaryBalanceEntry>

    // AIGC删除已发布作品
    @DELETE("mo/aigc/works/delete")
    fun aiImageDeleteMinePublished(
        @Query("id") id: String,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>

    // AIGC删除历史作品
    @DELETE("mo/ai_center/drawing/history/{id}")
    fun aiImageDeleteHistory(
        @Path("id") id: String,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>

    /**
     * Unlike most endpoints here, the header map comes first and the body second, so positional
     * callers must keep that order. The body reuses CancelScheduleParameter, the same type
     * cancelSchedule sends. The path has no mo/ prefix, and Retrofit resolves it against the base
     * URL exactly as written.
     */
    @POST("aigc/dancing/deleteVideo")
    fun deleteVideo(
        @HeaderMap headers: HashMap<String, String>,
        @Body mCancelScheduleParameter: CancelScheduleParameter
    ): Observable<EmptyEntity>

    // AIGC 提交审核
    @POST("aigc/green/text")
    fun aiTestExamine(
        @Body mAiTestExamine: AiTestExamine,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>

    // AIGC审核图片
    @POST("mo/aigc/green/imageLocal")
    @Multipart
    fun aiImageExamine(
        @PartMap maps: Map<String, @JvmSuppressWildcards RequestBody>,

        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>

    // 设置账号为私人账号
    @POST("/api/mo/oauthUser/{id}/auditOff")
    fun auditOff(@Path("id") id: String, @HeaderMap headers: HashMap<String, String>): Observable<EmptyEntity>

    // 设置账号有审核成员
    @POST("mo/oauthUser/{id}/auditOn")
    fun auditOn(@Path("id") id: String, @HeaderMap headers: HashMap<String, String>): Observable<EmptyEntity>

    /**
     * Stopping a live room is a POST to stop/{id}, and removing it is the separate DELETE in
     * deleteLive. Retrofit URL-encodes the liveId path value, so a slash inside it becomes %2F
     * instead of adding a path segment.
     */
    @POST("mo/liveroom/stop/{id}")
    fun closeLive(
        @Path("id") liveId: String,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>

    // 删除直播间
    @DELETE("mo/liveroom/{id}")
    fun deleteLive(
        @Path("id") liveId: String,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>

    // 删除直播间发言内容
    @DELETE("mo/livespeak/{id}")
    fun deleteLiveRoomContent(
        @Path("id") liveId: String,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>

    // 线上生图dall
    @POST("mo/aigc/draw/dall/aicenter/imagine")
    fun createDallImagine(
        @HeaderMap headers: HashMap<String, String>,
        @Body mCreateDallImagineParameter: CreateDallImagineParameter
    ): Observable<EmptyEntity>

    // 记录mj关联图接口
    @POST("mo/aigc/draw/mj/aicenter/imagine")
    fun createMjImagine(
        @HeaderMap headers: HashMap<String, String>,
        @Body mCreateMjImagineParameter: CreateMjImagineParameter
    ): Observable<EmptyEntity>

    // 记录stab关联图接口
    @POST("mo/aigc/draw/stab/aicenter/generate")
    fun createStabImagine(
        @HeaderMap headers: HashMap<String, String>,
        @Body mCreateStabImagineParameter: CreateStabImagineParameter
    ): Observable<EmptyEntity>

    /**
     * Returns a Call rather than an Observable, so nothing is sent until the caller runs execute()
     * or enqueue(), and cancelling it is left to the caller as well.
     */
    @POST
    fun getVideoKey(
        @Body mAiDancingParameter: AiDancingParameter, @HeaderMap headers: HashMap<String, String>
    ): Call<EmptyEntity>

    // 创建直播间接口
    @POST("mo/liveroom")
    fun createLiveRoom(
        @Body mLiveInfoParameter: LiveInfoParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<LiveRoomInfoEntry>

    /**
     * The response is EmptyEntity, so this call reports only success or failure and returns
     * nothing about the created team.
     */
    @POST("mo/teamManage/createTeam")
    fun createTeam(
        @Body mCreateTeamParameter: CreateTeamParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>

    /**
     * Body-only like createTeam. The response is EmptyEntity, so any updated team data has to be
     * fetched separately.
     */
    @POST("mo/teamManage/changeTeamName")
    fun changeTeamName(
        @Body mChangeTeamNameParameter: ChangeTeamNameParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>

    @POST("mo/teamManage/member/addInviteeMember")
    fun addInviteeMember(
        @Body mAddInviteeMemberParameter: AddInviteeMemberParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>

    /**
     * Shares AssignOauthUserToTeamParameter with cancelOauthUserAssignment, so a body built for an
     * assignment can be sent again to undo it.
     */
    @POST("mo/teamManage/oauthUser/assignOauthUserToTeam")
    fun assignOauthUserToTeam(
        @Body mAssignOauthUserToTeamParameter: AssignOauthUserToTeamParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>

    /**
     * Takes TeamAddOrRemoveParameter rather than the team-assignment body. The object built for
     * assignOauthUserToTeam cannot be passed here.
     */
    @POST("mo/teamManage/oauthUser/assignOauthUserToMembers")
    fun assignOauthUserToMembers(
        @Body mTeamAddOrRemoveParameter: TeamAddOrRemoveParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>

    /**
     * Same body type as assignOauthUserToTeam, posted to the cancel path.
     */
    @POST("mo/teamManage/oauthUser/cancelOauthUserAssignment")
    fun cancelOauthUserAssignment(
        @Body mAssignOauthUserToTeamParameter: AssignOauthUserToTeamParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>

    /**
     * auditMember and allAuditMember take the same id and parse into the same
     * TeamMemberParamDataEntity; only the path segment differs. The id is URL-encoded as a path
     * value.
     */
    @GET("mo/oauthUser/{id}/auditMember")
    fun auditMember(
        @Path("id") id: String,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<TeamMemberParamDataEntity>

    /**
     * Same id, headers and response type as auditMember, read from the allAuditMember path.
     */
    @GET("mo/oauthUser/{id}/allAuditMember")
    fun allAuditMember(
        @Path("id") id: String,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<TeamMemberParamDataEntity>


    // 账号中设置添加删除审核成员
    @POST("mo/oauthUser/addAuditMember")
    fun addAuditMember(
        @Body mAddAuditMemberParameter: AddAuditMemberParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>

    /**
     * Removal reuses AddAuditMemberParameter, the same body type addAuditMember sends.
     */
    @POST("mo/oauthUser/deleteAuditMember")
    fun deleteAuditMember(
        @Body mAddAuditMemberParameter: AddAuditMemberParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>
    // 收藏相册
    @POST("mo/channel-collect/add")
    fun collect(
        @Body mCollectParameter: CollectParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>

    // 取消收藏相册
    @POST("mo/channel-collect/del")
    fun cancelCollect(
        @Body mCancelCollectParameter: CancelCollectParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>

    /**
     * Counterpart of attentionAlbum, which posts to channel-concern/add. It has its own
     * CancelAttentionAlbumParameter body type.
     */
    @POST("mo/channel-concern/del")
    fun cancelAttentionAlbum(
        @Body mCancelAttentionAlbumParameter: CancelAttentionAlbumParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>

    // 删除播放列表中的数据
    @POST("mo/prepare-playlist/del/")
    fun deletePlayState(
        id: String,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>

    // 删除YT客诉
    @POST("mo/youtubeComment/deleteComment")
    fun deleteYouTubeComment(
        @Body mCommentToPostDetailParameter: CommentToPostDetailParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>

    /**
     * The whole request address comes from url. An absolute address replaces the base URL, and a
     * relative one is resolved against it. The string is used as given, so query values must
     * already be encoded by the caller. No header map is passed, so only headers the client adds
     * itself go out. Returns a Call that the caller must execute or enqueue.
     */
    @GET
    fun baiduTranslate(@Url url: String): Call<BaiduTranslateResultEntity>

    /**
     * Same shape as baiduTranslate: the caller builds the address, no header map is sent, and the
     * Call is run by the caller. The response is parsed as GoogleTranslanteEntity.
     */
    @GET
    fun googleTranslate(@Url url: String): Call<GoogleTranslanteEntity>

    // 绑定多个LinkedIn 实体账号
    @POST("mo/linkedin/bind_pages")
    fun bindLinkedInPages(
        @Query("oauthUserId") oauthUserId: String,
        @Body linkedInPages: ArrayList<LinkedInPageInfo>,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>

    /**
     * Answers with EmptyEntity, unlike bindAccount, which returns a LoginEntity.
     */
    @POST("mo/me/smsBind")
    fun bindPhone(
        @Body mBindPhoneParameter: BindPhoneParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>

    /**
     * Sent as a POST, so the search input travels in the JSON body rather than the URL. The result
     * is parsed into AuthAccountHeaderEntity.
     */
    @POST("mo/oauth_user/search_to_map")
    fun authAccountHeader(
        @Body mAuthAccountHeaderParameter: AuthAccountHeaderParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<AuthAccountHeaderEntity>


    //群聊---------------------------------------------------------------------------
    /**
     * 同意加入群组邀请
     */
    @POST("mo/loulangroup/memberinvite/accept")
    fun acceptGroupInvite(
        @Query("inviteId") inviteId: String,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>

    /**
     * 删除群组动态
     */
    @POST("mo/loulangroup/moment/delete/{id}")
    fun deleteMoment(
        @Path("id") id: String,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>

    /**
     * 获取日历列表
     */
    @POST("mo/calendar_event/")
    fun calendarList(@Body mDefaultParameter: DefaultParameter, @HeaderMap headers: HashMap<String, String>): Observable<CalendarListEntity>

    /**
     * 获取更早的日历列表
     */
    @POST("mo/calendar_event/before")
    fun calendarBeforeList(
        @Body mDefaultParameter: DefaultParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<CalendarListEntity>

    /**
     * 获取更多日历列表
     */
    @POST("mo/calendar_event/after")
    fun calendarMoreList(
        @Body mDefaultParameter: DefaultParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<CalendarListEntity>

    /**
     * 保存日历事件
     */
    @POST("mo/calendar_event/save")
    fun addCalendar(
        @Body mAddCalendarDataParameter: AddCalendarDataParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<GetCalendarDetailEntity>

    /**
     * 删除日历事件
     */
    @POST("mo/calendar_event/delete")
    fun deleteCalendarList(
        @Body mDeleteCalendarDataParameter: DeleteCalendarDataParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>

    /**
     * 删除全部日历事件
     */
    @POST("mo/calendar_event/delete/all")
    fun deleteAllCalendarList(
        @Body mDefaultParameter: DefaultParameter,
        @HeaderMap headers: HashMap<String, String>
    ): Observable<EmptyEntity>

}
