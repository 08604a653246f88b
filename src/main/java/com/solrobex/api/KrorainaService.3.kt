package com.solrobex.api

import io.reactivex.rxjava3.core.Observable
import java.util.HashMap
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query

interface KrorainaService {
    // 翻译 提交翻译任务
    @POST("mo/aigc/translate/text/submit")
    fun getTranslateResult(
        @Body mTranslateResultParameter: TranslateResultParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<TranslateResultEntity>

    //  twitter 的趋势
    @GET("mo/trend/trendContry/woeid")
    fun getTwitterTrend(
        @Query("woeid") woeid: String,
        @Query("date") date: String,
        @Query("hour") hour: String,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<TwitterTrendEntity>

    /**
     * The header map comes before the query here, unlike most methods. Retrofit binds arguments by
     * annotation, but Kotlin callers passing arguments by position must follow this order.
     */
    @GET("mo/me/info")
    fun getUserCompetence(
        @HeaderMap hashMap: HashMap<String, String>,
        @Query("init") init: String
    ): Observable<UserCompetenceEntry>

    //  用户信息
    @GET("mo/aigc/works/userpage/info")
    fun getUserInfo(
        @HeaderMap hashMap: HashMap<String, String>,
        @Query("userId") userId: String
    ): Observable<AiImageUserInfoResp>

    /**
     * Only the headers are sent, so the result depends entirely on the identity those headers
     * carry.
     */
    @GET("mo/me/valid_packages")
    fun getUserPackages(@HeaderMap hashMap: HashMap<String, String>): Observable<UserPackagesEntity>

    /**
     * A GET with headers only. A new subscription requests a fresh verification code.
     */
    @GET("captchaImage/m")
    fun getVerificationCode(@HeaderMap hashMap: HashMap<String, String>): Observable<VerificationCodeEntry>

    // 视频生成 查询
    @POST("aigc/dancing/getVideoHistoryList")
    fun getVideoHistoryList(
        @HeaderMap hashMap: HashMap<String, String>,
        @Body mTemplateListParameter: TemplateListParameter
    ): Observable<AiPhotoDanceRecordResp>

    // 视频生成 查状态
    @POST("aigc/dancing/getVideoHistoryStatus")
    fun getVideoStatusByIds(
        @HeaderMap hashMap: HashMap<String, String>,
        @Body mVideoStatusByIdsParameter: VideoStatusByIdsParameter
    ): Observable<AiPhotoDanceQueryStatusResp>

    /**
     * The grant_type query is filled from the parameter named type. An empty string is still sent
     * as "grant_type=" and is not left out.
     */
    @GET("sns/oauth2/access_token")
    fun getWechatToken(
        @Query("code") code: String,
        @Query("appid") appid: String,
        @Query("secret") secret: String,
        @Query("grant_type") type: String,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<WChatTokenEntity>

    /**
     * Both values go in the query string as given. Neither is allowed to be null in Kotlin, so
     * each request carries both keys.
     */
    @GET("sns/userinfo")
    fun getWechatUserInfo(
        @Query("access_token") access_token: String,
        @Query("openid") openid: String,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<WChatUserInfoEntity>

    //  获取有数据的二级评论包括新增和删除的
    @POST("weibo/mo/comments/getDetailList")
    fun getWeiboCommentDetailList(
        @Body mFacebookCommentListParameter: FacebookCommentListParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<FacebookDetailCommentList>

    //  获取有数据的一级评论包括新增和删除的
    @POST("weibo/mo/comments/getList")
    fun getWeiboCommentList(
        @Body mFacebookCommentListParameter: FacebookCommentListParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<FacebookCommentList>

    //  获取最新的评论数量
    @POST("weibo/mo/comments/commentTotal")
    fun getWeiboLatestCommentNum(
        @Body mOauthCountParameter: OauthCountParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<FacebookLatestCommentNumEntity>

    /**
     * Produces the same FacebookCommentList type as getWeiboCommentList, so one result handler can
     * serve both.
     */
    @POST("weibo/mo/comments/getPostCommentListV12")
    fun getWeiboPostCommentListV11(
        @Body mPostCommentListParameter: PostCommentListParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<FacebookCommentList>

    /**
     * A GET with headers only. The workspace list returned depends on the identity in the headers.
     */
    @GET("mo/workspace/workspaceList")
    fun getWorkplaceList(@HeaderMap hashMap: HashMap<String, String>): Observable<WorkplaceListEntity>

    //   使用单次有效token身份验证websocket
    @POST("msg/auth/handshake")
    fun getWsToken(
        @Body mWsTokenParameter: WsTokenParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<WsTokenEntity>

    /**
     * Takes the same parameter type as getYouTubeCommentPosts but reads a different endpoint and
     * result type.
     */
    @POST("mo/youtubeComment/queryComments")
    fun getYouTubeCommentList(
        @Body mYouTubeCommentPostsParameter: YouTubeCommentPostsParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<YouTubeCommentListEntity>

    /**
     * Shares YouTubeCommentPostsParameter with getYouTubeCommentList, so one filter object can
     * drive both calls.
     */
    @POST("mo/youtubeComment/queryCommentPushContents")
    fun getYouTubeCommentPosts(
        @Body mYouTubeCommentPostsParameter: YouTubeCommentPostsParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<YouTubeCommentPostsEntry>

    //  群评论列表
    @POST("mo/loulangroup/comment/query")
    fun groupCommentList(
        @Body mGroupCommentListParameter: GroupCommentListParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<GroupCommentEntity>

    //  群评论删除
    @POST("mo/loulangroup/action/do/uncomment")
    fun groupDeleteComment(
        @Body mGroupDeleteCommentParameter: GroupDeleteCommentParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<EmptyEntity>

    /**
     * Uses the same GroupDoLikeParameter as groupDoLike, and both produce EmptyEntity. Only
     * success or failure is reported.
     */
    @POST("loulangroup/action/do/dislike")
    fun groupDisLike(
        @Body mGroupDoLikeParameter: GroupDoLikeParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<EmptyEntity>

    //  群点赞
    @POST("mo/loulangroup/action/do/like")
    fun groupDoLike(
        @Body mGroupDoLikeParameter: GroupDoLikeParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<EmptyEntity>

    //  群文件列表
    @POST("mo/loulangroup/file/query")
    fun groupFileList(
        @Body mGroupFileListParameter: GroupFileListParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<GroupFileListEntity>

    //  邀请进群
    @POST("mo/loulangroup/member/invite")
    fun groupInvite(
        @Body mGroupInviteParameter: GroupInviteParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<EmptyEntity>

    //  消息邀请进入群
    @POST("mo/loulangroup/memberinvite/inviteInfo")
    fun groupMessageDetail(
        @Body mInviteGroupInfoParameter: InviteGroupInfoParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<InviteGroupInfoEntity>

    //  群评论
    @POST("mo/loulangroup/action/do/comment")
    fun groupPostComment(
        @Body mGroupPostCommentParameter: GroupPostCommentParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<GroupPostCommentEntity>

    //  隐藏或显示评论
    @POST("facebook/mo/comments/hide")
    fun hideOrVisibleComment(
        @Body mHideOrVisibleCommentParameter: HideOrVisibleCommentParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<GoneCommentEntity>

    @POST("dongcha/mo/history")
    fun insightHistory(@HeaderMap hashMap: HashMap<String, String>): Observable<InsightHistoryEntity>

    /**
     * Multipart upload in which each map key becomes the name of one form part and each
     * RequestBody carries that part's own content type. The map must not hold a null key or value,
     * or Retrofit fails before the request is sent.
     */
    @Multipart
    @POST("dongcha/upload")
    fun insightUpload(
        @PartMap maps: Map<String, RequestBody>,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<LiveWatchCountEntity>

    //  SDK 授权回调
    @POST("mo/oauth/sdk_callback/{oauthType}/{editorId}")
    fun instagramAuthorize(
        @Path("oauthType") oauthType: String,
        @Path("editorId") editorId: String,
        @Body mFacebookAuthorizeInfo: FacebookAuthorizeInfo,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<EmptyEntity>

    /**
     * Gives back EmptyEntity, so the outcome is known only from completion versus error.
     */
    @POST("mo/teamManage/member/isAccept")
    fun isAcceptTeamInvite(
        @Body mIsAcceptTeamInviteParameter: IsAcceptTeamInviteParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<EmptyEntity>

    @GET("oauthUser/{id}/isAudit")
    fun isAudit(
        @Path("id") id: String,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<IsAuditEntity>

    /**
     * LinkedIn batch calls share CommentBatchParameter. Only the endpoint and the result type
     * differ.
     */
    @POST("mo/comment/linkedin/batchDealMessge")
    fun linkedInBatchDealMessge(
        @Body mCommentBatchParameter: CommentBatchParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<CommentBatchDealEntity>

    /**
     * Uses the same CommentBatchParameter as linkedInBatchDealMessge, with a separate result type
     * for deletions.
     */
    @POST("mo/comment/linkedin/batchDelete")
    fun linkedInBatchDelete(
        @Body mCommentBatchParameter: CommentBatchParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<CommentBatchDeleteEntity>

    /**
     * Sends CommentListRegisterParameter as a JSON body and maps the reply to
     * CommentListRegisterEntity.
     */
    @POST("mo/comment/linkedin/commentListRegister")
    fun linkedInCommentListRegister(
        @Body mCommentListRegisterParameter: CommentListRegisterParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<CommentListRegisterEntity>

    /**
     * Sends CommentToPostDetailParameter and reads a CommentToPostDetailEntity.
     */
    @POST("mo/comment/linkedin/getPost")
    fun linkedIncommentToPostDetail(
        @Body mCommentToPostDetailParameter: CommentToPostDetailParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<CommentToPostDetailEntity>

    // 账号登录
    @POST("mobile/login")
    fun login(
        @Body mLoginParameter: LoginParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<LoginEntity>

    /**
     * The body goes out as JSON like the other POSTs. The headers still identify the session when
     * the request is made.
     */
    @POST("auth/logout")
    fun loginOut(
        @Body mLoginOutParameter: LoginOutParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<CommentToPostDetailEntity>

    //  消息点击量统计
    @POST("msg/{id}")
    fun messageClickStatistics(
        @Path("id") id: String,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<EmptyEntity>

    //  消息已读
    @POST("msg/read")
    fun messageSign(
        @Body mMessageSignParameter: MessageSignParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<EmptyEntity>

    //  查询帖子审核列表
    @POST("mo/pushAudit/querySubmittedPushContents")
    fun mineExamineList(
        @Body mMineExamineParameter: MineExamineParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<MineListEntity>

    //  查询主题审核列表
    @POST("mo/pushAudit/querySubmittedTopic")
    fun mineExamineListByTopic(
        @Body mMineExamineByTopicParameter: MineExamineByTopicParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<MineListByTopicEntity>

    //  查询帖子发布列表
    @POST("mo/push/query_push_contents")
    fun mineSendList(
        @Body mMineSendParameter: MineSendParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<MineListEntity>

    //  查询主题发布列表
    @POST("mo/push/query_push_topic")
    fun mineSendListByTopic(
        @Body mMineSendByTopicParameter: MineSendByTopicParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<MineListByTopicEntity>

    //  绑定授权信息到登录用户
    @POST("mo/me/bind")
    fun oauthBindUser(
        @Body mOauthBindUserParameter: OauthBindUserParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<EmptyEntity>

    //  主帐号下账号数量
    @POST("mo/oauth_user/search")
    fun oauthCount(
        @Body mOauthCountParameter: OauthCountParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<OauthCountEntity>

    //  主帐号下账号数量 新接口
    @POST("mo/oauth_user/searchNew")
    fun oauthCountOnTeam(
        @Body mOauthCountParameter: OauthCountParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<OauthCountEntity>

    @POST("mo/me/oauth_login_user")
    fun oauthLoginUser(
        @Body mOauthLoginUserParameter: OauthLoginUserParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<OauthLoginInfoEntity>

    @POST("mo/me/unbind")
    fun oauthUnbindUser(
        @Body mOauthUnbindUserParameter: OauthUnbindUserParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<EmptyEntity>

    // 单个账号数据折线面的接口
    @GET("mo/user_push_report/chart_data/{oauthuserId}")
    fun oauthUserChartList(
        @Path("oauthuserId") oauthuserId: String,
        @Query("startTime") startTime: String,
        @Query("endTime") endTime: String,
        @Query("all") all: String,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<ChartEntity>

    /**
     * userId is sent as a query value. Because the type is non-null, the key is always present,
     * even when the value is empty.
     */
    @GET("mo/data/oauthUserCount")
    fun oauthUserCount(
        @Query("userId") userId: String,
        @HeaderMap hashMap: HashMap<String, String>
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
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<OauthUserListEntity>

    /**
     * Sends OauthVkAppParameter and maps the reply to OauthVKAppInfo.
     */
    @POST("vk/oauth/app")
    fun oauthVKApp(
        @Body mOauthVkAppParameter: OauthVkAppParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<OauthVKAppInfo>

    /**
     * Returns the same OauthUserListEntity as oauthUserList, but sends its filters as a JSON body
     * instead of query values.
     */
    @POST("mo/user_push_report/oauthUserList_data_monitor")
    fun observeOauthList(
        @Body mObserveOauthListParameter: ObserveOauthListParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<OauthUserListEntity>

    //  帖子通过审核
    @POST("mo/pushAudit/checkPass")
    fun passReview(
        @Body mReviewParameter: ReviewParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<EmptyEntity>

    //  获取已经被购买的套餐
    @GET("mo/me/passed_package")
    fun passedPackage(@HeaderMap hashMap: HashMap<String, String>): Observable<PassedPackageEntry>

    /**
     * Produces EmptyEntity, so a failed check shows up only as an error or a non-2xx status.
     */
    @POST("mobile/passwordVerify")
    fun passwordVerify(
        @Body mPasswordVerifyParameter: PasswordVerifyParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<EmptyEntity>

    /**
     * Yields the same LoginEntity as login, so both sign-in paths can share result handling.
     */
    @POST("mobile/smsLogin")
    fun phoneLogin(
        @Body mPhoneCodeLoginParameter: PhoneCodeLoginParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<LoginEntity>

    /**
     * Reuses BindPhoneParameter for unbinding. The shape of the body is the same for both actions.
     */
    @POST("mo/me/smsUnbind")
    fun phoneUnbind(
        @Body mBindPhoneParameter: BindPhoneParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<EmptyEntity>

    @POST("mo/pageJumpControl/oauthUserData")
    fun postCanJumpChart(
        @Query("id") id: String,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<EmptyEntity>

    //  发送评论
    @POST("facebook/mo/comments/publish")
    fun postComment(
        @Body mPostCommentParameter: PostCommentParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<EmptyEntity>

    //  评论点赞
    @POST("facebook/mo/comments/like")
    fun praiseComment(
        @Body mPraiseCommentParameter: PraiseCommentParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<GoneCommentEntity>

    /**
     * Shares PraiseCommentParameter and GoneCommentEntity with praiseComment and differs only in
     * endpoint.
     */
    @POST("mo/comment/linkedin/like")
    fun praiseLinkedInComment(
        @Body mPraiseCommentParameter: PraiseCommentParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<GoneCommentEntity>

    // 提交发布前信息
    @POST("mo/push/2_14/publishPushContentPrepare")
    fun publishPushContentPrepare(
        @Body mPublishPushContentPrepareParameter: PublishPushContentPrepareParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<PublishPushContentPrepareEntry>

    //  发贴
    @POST("mo/push/2_14/push_content")
    fun pushContent(
        @Body mPushContentParameter: NewPushContentParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<PushPostEntity>

    /**
     * The time bounds are plain strings passed through unchanged. The caller must supply the
     * format the server expects.
     */
    @GET("mo/user_push_report/push_count")
    fun pushCount(
        @Query("userId") userId: String,
        @Query("startTime") startTime: String,
        @Query("endTime") endTime: String,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<PushCountEntity>

    //  发布主题
    @POST("mo/push/push_topic/{userId}")
    fun pushTopic(
        @Path("userId") userId: String,
        @Body mPushTopicParameter: PushTopicParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<PushTopicEntity>

    //  查询分配的用户账号
    @POST("mo/teamManage/member/queryAssignOauthUserMemberList")
    fun queryAssignOauthUserMemberList(
        @Body mSearchOauthUserMemberParameter: SearchOauthUserMemberParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<TeamMemberParamDataEntity>

    /**
     * Sends MemberAssignedOauthUserParameter as the body and maps the reply to
     * MemberAssignedOauthUserEntity.
     */
    @POST("mo/teamManage/oauthUser/queryMemberAssignedOauthUser")
    fun queryMemberAssignedOauthUser(
        @Body mMemberAssignedOauthUserParameter: MemberAssignedOauthUserParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<MemberAssignedOauthUserEntity>

    /**
     * A GET with headers only. The groups returned follow the identity in the headers.
     */
    @GET("mo/loulangroup/queryMyGroups")
    fun queryMyGroups(@HeaderMap hashMap: HashMap<String, String>): Observable<GroupListEntity>

    @POST("mo/data/queryMyTeams")
    fun queryMyTeams(@HeaderMap hashMap: HashMap<String, String>): Observable<TeamEntity>

    /**
     * Both ids are required query values, and the result uses the same OauthCountEntity shape as
     * oauthCount.
     */
    @GET("mo/data/queryOauthUserBasedOnTeam")
    fun queryOauthUserBasedOnTeam(
        @Query("userId") userId: String,
        @Query("teamId") teamId: String,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<OauthCountEntity>

    /**
     * Produces the same TeamMemberParamDataEntity type as queryAssignOauthUserMemberList.
     */
    @POST("mo/teamManage/member/queryOauthUserMember")
    fun queryOauthUserMember(
        @Body mTeamOauthUserInfoParameter: TeamOauthUserInfoParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<TeamMemberParamDataEntity>

    /**
     * Takes the user id as a query, while queryMyTeams takes no arguments and posts with an empty
     * body. Both produce a TeamEntity.
     */
    @GET("mo/data/queryTeams")
    fun queryTeams(
        @Query("userId") userId: String,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<TeamEntity>

    /**
     * The reply is parsed as AlbumInfoEntry, not EmptyEntity, so callers get data back from this
     * write.
     */
    @POST("mo/prepare-playlist/add")
    fun recordPlayState(
        @Body mRecordPlayParameter: RecordPlayParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<AlbumInfoEntry>

    //  刷新YouTube消息
    @POST("mo/youtubeComment/refreshComments")
    fun refreshYouTubeComments(@HeaderMap hashMap: HashMap<String, String>): Observable<EmptyEntity>

    //  帖子未通过审核
    @POST("mo/pushAudit/checkNoPass")
    fun refuseReview(
        @Body mReviewParameter: ReviewParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<EmptyEntity>

    //  账号注册
    @POST("mobile/register")
    fun register(
        @Body mRegisterParameter: RegisterParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<RegisterEntity>

    /**
     * Produces EmptyEntity, so callers learn only whether the release completed or failed.
     */
    @POST("mo/push/releasePushContentQuotaLock")
    fun releasePushContentQuotaLock(
        @Body mReleasePushContentQuotaLock: ReleasePushContentQuotaLock,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<EmptyEntity>

    //  移除成员
    @POST("mo/teamManage/member/removeMember")
    fun removeMember(
        @Body mRemoveMemberParameter: RemoveMemberParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<EmptyEntity>

    /**
     * Produces EmptyEntity, so success is signalled only by completion.
     */
    @POST("mo/teamManage/member/removeTeamMemberOauthUser")
    fun removeTeamMemberOauthUser(
        @Body mRemoveTeamMemberOauthUserParameter: RemoveTeamMemberOauthUserParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<EmptyEntity>

    //  回复领英评论
    @POST("mo/comment/linkedin/publish")
    fun replyLinkedInComment(
        @Body mPostCommentParameter: PostCommentParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<EmptyEntity>

    //  回复微博评论
    @POST("weibo/mo/comments/publish")
    fun replyWeiBoComment(
        @Body mPostCommentParameter: PostCommentParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<EmptyEntity>

    //  消息回复
    @POST("mo/youtubeComment/replyComment")
    fun replyYouTubeComment(
        @Body mDealMessageParameter: DealMessageParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<EmptyEntity>

    //  更新帖子
    @POST("mo/push/revokedUpdate")
    fun revokedUpdate(
        @Body mRevokedUpdateParameter: RevokedUpdateParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<RevokeUpdatePostEntity>

    //  发送激活邮件
    @POST("mobile/email/send")
    fun sendActivateEmail(
        @Body mSendActivateParameter: SendActivateParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<EmptyEntity>

    /**
     * Sends SendContentParameter as JSON and expects no data back.
     */
    @POST("mo/livespeak")
    fun sendContent(
        @Body mSendContentParameter: SendContentParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<EmptyEntity>

    //  发布群动态
    @POST("mo/loulangroup/moment/post")
    fun sendMoment(
        @Body mSendMomentParameter: SendMomentParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<EmptyEntity>

    //  发送验证码
    @POST("mobile/sendSms")
    fun sendSmsCode(
        @Body mSendSmsCodeParameter: SendSmsCodeParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<SendSmsCodeEntity>

    /**
     * Posts the tag selection as a JSON body and gets back EmptyEntity.
     */
    @POST("mo/aigc/works/userpage/interestTags")
    fun setAiUserInterestTags(
        @Body mSetAiUserInterestTagsParameter: SetAiUserInterestTagsParameter,
        @HeaderMap hashMap: HashMap<String, String>
    ): Observable<EmptyEntity>
}
