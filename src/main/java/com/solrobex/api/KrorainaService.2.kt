package com.solrobex.api

import io.reactivex.rxjava3.core.Observable
import java.util.HashMap
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit builds the implementation from these annotations. Each method takes a header map that
 * is added to that request's headers. Retrofit rejects a null key or value in the map, and
 * parameter order does not matter because each annotation decides a parameter's role. With
 * Retrofit's RxJava 3 adapter, every subscription makes a new HTTP call.
 */
interface KrorainaService {

    ///获取模板列表
    @POST("aigc/dancing/getTemplateList")
    fun getTemplateList(@HeaderMap paramMap:HashMap<String,String>,@Body mTemplateListParameter: TemplateListParameter): Observable<TemplateListDataEntity>

    ///检测人物
    @POST("aigc/dancing/detectImage")
    fun detectImage(@HeaderMap paramMap:HashMap<String,String>,@Body mDetectImageParameter: DetectImageParameter): Observable<DetectImageResponse>

    //获取跳舞额度
    @GET("aigc/dancing/getDancingQuota")
    fun getDancingQuota(@HeaderMap paramMap:HashMap<String,String>): Observable<AiPhotoDanceQuotaDataEntity>

    ///提交编辑后的投稿内容
    @POST("mo/pushAudit/pushcontentEditSubmit")
    fun editPushContent(@Body mPushContentParameter: NewPushContentInfo,
                        @HeaderMap paramMap:HashMap<String,String>): Observable<EditPostEntity>

    ///获取审核历史
    @POST("mo/pushAudit/queryMyAuditedPushContents")
    fun getExamineHistory(@Body mExamineHistoryParameter: ExamineHistoryParameter,
                          @HeaderMap paramMap:HashMap<String,String>): Observable<MineListEntity>

    ///发送邮箱
    @POST("mo/me/emailSend")
    fun emailSend(@Body mEmailSendParameter: EmailSendParameter,
                  @HeaderMap paramMap:HashMap<String,String>): Observable<SendSmsCodeEntity>

    ///绑定邮箱
    @POST("mo/me/emailBind")
    fun emailBind(@Body mBindEmailParameter: BindEmailParameter,
                  @HeaderMap paramMap:HashMap<String,String>): Observable<EmptyEntity>

    ///解绑邮箱
    @POST("mo/me/emailUnbind")
    fun emailUnbind(@Body mBindEmailParameter: BindEmailParameter,
                    @HeaderMap paramMap:HashMap<String,String>): Observable<EmptyEntity>

    ///忘记密码发送邮件
    @POST("mobile/forget/email/send")
    fun forget(@Body mForgetParameter: ForgetParameter,
               @HeaderMap paramMap:HashMap<String,String>): Observable<EmptyEntity>


    ///检测内容统计
    @GET("mo/data/pushContentCount")
    fun examineContentCount(@Query("editorId") userId: String,
                            @HeaderMap paramMap:HashMap<String,String>): Observable<ExamineContentCountEntity>


    ///取消内容投稿
    @DELETE("mo/pushAudit/revoke/{id}")
    fun examineRevoke(@Path("id") id: String,
                      @HeaderMap paramMap:HashMap<String,String>): Observable<EmptyEntity>

    ///Facebook授权
    @POST("facebook/mo/oauth")
    fun facebookAuthorize(@Body mFacebookAuthorizeParameter: FacebookAuthorizeParameter,
                          @HeaderMap paramMap:HashMap<String,String>): Observable<EmptyEntity>


    ///获取Facebook评论列表
    @POST("facebook/mo/comments/getList")
    fun getFacebookCommentList(@Body mFacebookCommentListParameter: FacebookCommentListParameter,
                               @HeaderMap paramMap:HashMap<String,String>): Observable<FacebookCommentList>

    ///获取Facebook评论详情列表
    @POST("facebook/mo/comments/getDetailList")
    fun getCommentDetailList(@Body mFacebookCommentListParameter: FacebookCommentListParameter,
                             @HeaderMap paramMap:HashMap<String,String>): Observable<FacebookDetailCommentList>

    ///批量处理Facebook评论
    @POST("facebook/mo/comments/batchDealMessge")
    fun facebookBatchDealMessge(@Body mCommentBatchParameter: CommentBatchParameter,
                                @HeaderMap paramMap:HashMap<String,String>): Observable<CommentBatchDealEntity>

    ///批量删除Facebook评论
    @POST("facebook/mo/comments/batchDelete")
    fun facebookBatchDelete(@Body mCommentBatchParameter: CommentBatchParameter,
                            @HeaderMap paramMap:HashMap<String,String>): Observable<CommentBatchDeleteEntity>

    /**
     * This differs from getDouyinSwitchMap, which calls "switch/map" with a platform query. Here
     * the path has the "mobile/" prefix and no query parameters.
     */
    @GET("mobile/switch/map")
    fun getAppStatus(@HeaderMap paramMap:HashMap<String,String>): Observable<AppStatusEntity>

    ///获取当前团队额度
    @POST("team/getCurrentTeamQuota")
    fun getCurrentTeamQuota(@HeaderMap paramMap:HashMap<String,String>): Observable<CurrentTeamQuotaEntity>

    ///获取洞察地址
    @GET("open/dongcha/shareurl")
    fun getInsightUrl(@HeaderMap paramMap:HashMap<String,String>): Observable<InsightUrlEntity>

    ///积压数据
    @GET("mo/user_push_report/indexPageStatisticsData")
    fun getBacklogData(@Query("all") all: String,
                       @HeaderMap paramMap:HashMap<String,String>): Observable<BacklogDataEntity>

    ///获取最新帖子
    @POST("mo/oauthUserReport/latestPosts")
    fun getLatestPosts(@Body mLatestPostParameter: LatestPostParameter,
                       @HeaderMap paramMap:HashMap<String,String>): Observable<DataCenterLatestPostEntity>

    ///数据概览
    @GET("mo/user_push_report/data_overview")
    fun getDataOverview(@Query("startTime") startTime: String,
                        @Query("endTime") endTime: String,
                        @Query("all") all: String,
                        @HeaderMap paramMap:HashMap<String,String>): Observable<DataOverviewEntity>

    ///账号汇总图表数据
    @GET("mo/user_push_report/oauthUserSumData")
    fun getChartData(@Query("startTime") startTime: String,
                     @Query("endTime") endTime: String,
                     @Query("period") period: String,
                     @HeaderMap paramMap:HashMap<String,String>): Observable<ChartEntity>

    ///柱状图数据
    @POST("mo/oauthUserReport/barChart")
    fun getBarChartData(@Body mChartDataParameter: ChartDataParameter,
                        @HeaderMap paramMap:HashMap<String,String>): Observable<ChartEntity>

    ///聚合数据
    @POST("mo/oauthUserReport/aggregateData")
    fun getAggregationData(@Body mChartDataParameter: ChartDataParameter,
                           @HeaderMap paramMap:HashMap<String,String>): Observable<ChartEntity>

    ///折线图数据
    @POST("mo/oauthUserReport/lineChart")
    fun getLineChartData(@Body mChartDataParameter: ChartDataParameter,
                         @HeaderMap paramMap:HashMap<String,String>): Observable<ChartEntity>

    ///粉丝监控数据
    @GET("mo/oauth_user_fans/get_fans_count")
    fun fansCount(@Query("userId") userId: String,
                  @Query("startTime") startTime: String,
                  @Query("endTime") endTime: String,
                  @HeaderMap paramMap:HashMap<String,String>): Observable<FansCountEntity>

    ///根据类型获取账号列表
    @GET("mo/oauth_user/myOauthUserGroupByType")
    fun getMyOauthUserGroupByType(@HeaderMap paramMap:HashMap<String,String>): Observable<MyOauthUserGroupByTypeEntity>

    ///获取平台的开关状态
    @GET("switch/map")
    fun getDouyinSwitchMap(
        @Query("platform") platform: String,
        @HeaderMap paramMap:HashMap<String,String>)
            : Observable<DouyinSwitchMapEntity>

    ///获取抖音位置信息
    @POST("mo/douyin/poi/infos")
    fun getDouyinLocationData(@Body mDouyinPoiInfoParameter: DouyinPoiInfoParameter,
                              @HeaderMap paramMap:HashMap<String,String>): Observable<DouyinPoiInfoEntity>

    ///数据中心热门帖子
    @POST("mo/oauthUserReport/hotPost")
    fun getHotPost(@Body mHostPostParameter: HostPostParameter,
                   @HeaderMap paramMap:HashMap<String,String>): Observable<DataCenterHostPostEntity>

    ///数据中心热门帖子列表
    @POST("mo/oauthUserReport/hotPostList")
    fun getHotPostList(@Body mHostPostParameter: HostPostParameter,
                       @HeaderMap paramMap:HashMap<String,String>): Observable<DataCenterLatestPostEntity>

    ///分组柱状图数据
    @POST("mo/oauthUserReport/groupedBarChart")
    fun getGroupBarChartData(@Body mChartDataParameter: ChartDataParameter,
                             @HeaderMap paramMap:HashMap<String,String>): Observable<ChartEntity>

    ///套餐展示
    @GET("mobile/business_package/display_packages")
    fun getAllPackages(@HeaderMap paramMap:HashMap<String,String>): Observable<AllPackagesEntry>

    ///续费充值
    @POST("excode/m/convert")
    fun exchangePackage(@Body mCheckVerificationCodeParameter: CheckVerificationCodeParameter,
                        @HeaderMap paramMap:HashMap<String,String>): Observable<ExchangePackageEntry>

    ///兑换AI套餐
    @POST("excode/extra/convert")
    fun exchangeAiPackage(@Body mCheckVerificationCodeParameter: CheckVerificationCodeParameter,
                          @HeaderMap paramMap:HashMap<String,String>): Observable<ExchangePackageEntry>

    ///获取兑换记录
    @GET("mo/me/package_records")
    fun getExchangeRecords(@HeaderMap paramMap:HashMap<String,String>): Observable<UserPackagesEntity>

    ///获取待处理评论总数
    @POST("facebook/mo/comments/getPendingTotal")
    fun getPendingTotal(@Body mPendingTotalParameter: PendingTotalParameter,
                        @HeaderMap paramMap:HashMap<String,String>): Observable<PendingTotalEntity>

    ///获取Facebook最新评论数量
    @POST("facebook/mo/comments/commentTotal")
    fun getFacebookLatestCommentNum(@Body mOauthCountParameter: OauthCountParameter,
                                    @HeaderMap paramMap:HashMap<String,String>): Observable<FacebookLatestCommentNumEntity>

    ///获取分享地址
    @GET("mobile/shareurl")
    fun getShareUrl(@Query("type") type: String,
                    @HeaderMap paramMap:HashMap<String,String>): Observable<EmptyEntity>

    ///获取LinkedIn评论列表
    @POST("mo/comment/linkedin/getList")
    fun getLinkedInCommentList(@Body mFacebookCommentListParameter: FacebookCommentListParameter,
                               @HeaderMap paramMap:HashMap<String,String>): Observable<FacebookCommentList>

    ///获取LinkedIn最新评论数量
    @POST("mo/comment/linkedin/commentTotal")
    fun getLinkedInLatestCommentNum(@Body mOauthCountParameter: OauthCountParameter,
                                    @HeaderMap paramMap:HashMap<String,String>): Observable<FacebookLatestCommentNumEntity>

    ///获取可选中的page
    @GET("mo/linkedin/get_pages")
    fun getLinkedInPages(@Query("oauthUserId") oauthUserId: String,
                         @HeaderMap paramMap:HashMap<String,String>): Observable<LinkedInPagesEntity>

    ///获取LinkedIn评论详情列表
    @POST("mo/comment/linkedin/getDetailList")
    fun getLinkedInCommentDetailList(@Body mFacebookCommentListParameter: FacebookCommentListParameter,
                                     @HeaderMap paramMap:HashMap<String,String>): Observable<FacebookDetailCommentList>

    ///获取投稿的详情
    @POST("mo/push/query_push_content")
    fun getPostInfo(@Body mDeleteContentParameter: DeleteContentParameter,
                    @HeaderMap paramMap:HashMap<String,String>): Observable<GetPostInfoEntity>

    /**
     * This mirrors getAggregationData with the same parameter and response. Only the "_open"
     * suffix on the path differs.
     */
    @POST("mo/oauthUserReport/aggregateData_open")
    fun getObserveAggregationData(@Body mChartDataParameter: ChartDataParameter,
                                  @HeaderMap paramMap:HashMap<String,String>): Observable<ChartEntity>

    /**
     * This mirrors getBarChartData on the "_open" path. It uses the same ChartDataParameter body
     * and ChartEntity response.
     */
    @POST("mo/oauthUserReport/barChart_open")
    fun getObserveBarChartData(@Body mChartDataParameter: ChartDataParameter,
                               @HeaderMap paramMap:HashMap<String,String>): Observable<ChartEntity>

    /**
     * This mirrors getLineChartData on the "_open" path. It uses the same ChartDataParameter body
     * and ChartEntity response.
     */
    @POST("mo/oauthUserReport/lineChart_open")
    fun getObserveLineChartData(@Body mChartDataParameter: ChartDataParameter,
                                @HeaderMap paramMap:HashMap<String,String>): Observable<ChartEntity>

    /**
     * The "_open" suffix matches the other observe endpoints, but this one returns
     * ObserveOauthListEntity rather than ChartEntity.
     */
    @POST("mo/user_push_report/oauthUserList_data_open")
    fun getObserveOauth(@Body mGetObserveOauthParameter: GetObserveOauthParameter,
                        @HeaderMap paramMap:HashMap<String,String>): Observable<ObserveOauthListEntity>

    /**
     * The trailing slash is part of the request URL. The path has no leading slash, so it is
     * resolved under the base URL's path rather than replacing it.
     */
    @POST("mo/prepare-playlist/")
    fun getAllPlayStateData(@Body mRecordPlayListParameter: RecordPlayListParameter,
                            @HeaderMap paramMap:HashMap<String,String>): Observable<AudioPlayStateListEntry>

    ///获取抖音分享Schema
    @GET("mo/push/getDouYinShareSchema")
    fun getDouYinShareSchema(@Query("id") id: String,
                             @HeaderMap paramMap:HashMap<String,String>): Observable<LiveWatchCountEntity>

    ///获取抖音分享Id
    @GET("mo/push/getDouYinShareId")
    fun getDouYinShareId(@Query("id") id: String,
                         @HeaderMap paramMap:HashMap<String,String>): Observable<LiveWatchCountEntity>

    ///获取团队账号信息
    @GET("mo/teamManage/member/memberInfo")
    fun getMemberInfo(@Query("id") id: String,
                      @HeaderMap paramMap:HashMap<String,String>): Observable<TeamMemberInfoEntity>

    ///根据团队账号获取账号列表
    @POST("mo/oauthUser/creatorNewAll")
    fun getCreatorAllAccounts(@Body mTeamAllSocialAccountsParameter: TeamAllSocialAccountsParameter,
                              @HeaderMap paramMap:HashMap<String,String>): Observable<TeamOauthUserEntity>
    ///获取成员可分配的账号列表
    @GET("mo/oauthUser/newAll")
    fun getTeamMemberAssignableSocialAccounts(@Query("memberId") memberId: String,
                                              @HeaderMap paramMap:HashMap<String,String>): Observable<MemberAssignedOauthUserEntity>

    ///获取直播间发言列表
    @POST("mobile/livespeak/list")
    fun getLiveRoomContent(@Body mLiveRoomContentListParameter: LiveRoomContentListParameter,
                           @HeaderMap paramMap:HashMap<String,String>): Observable<LiveRoomContentListEntity>

    /**
     * GET with only headers, so the result can differ between callers only through those headers.
     */
    @GET("mo/data/queryTeamWithSocialAccount")
    fun getTeamAndSingleAccount(@HeaderMap paramMap:HashMap<String,String>)
            : Observable<TeamWithSocialAccountEntity>

    /**
     * The search body filters the returned teams.
     */
    @POST("mo/data/queryMyTeams_group")
    fun getMyTeams(@Body mSearchTeamParameter: SearchTeamParameter,
                   @HeaderMap paramMap:HashMap<String,String>): Observable<MyTeamsEntity>

    /**
     * The team is chosen by the TeamInfoParameter body, not by a path.
     */
    @POST("mo/teamManage/getTeamInfo")
    fun getTeamDetail(@Body mTeamInfoParameter: TeamInfoParameter,
                      @HeaderMap paramMap:HashMap<String,String>): Observable<TeamDetailEntity>

    /**
     * The member search is sent as a POST body.
     */
    @POST("mo/teamManage/member/queryTeamMember")
    fun getTeamMembers(@Body mSearchTeamMemberParameter: SearchTeamMemberParameter,
                       @HeaderMap paramMap:HashMap<String,String>): Observable<TeamAllMemberEntity>

    /**
     * GET with headers only.
     */
    @GET("mo/data/queryTeamMemberParamData")
    fun getTeamMemberParamData(@HeaderMap paramMap:HashMap<String,String>): Observable<TeamMemberParamDataEntity>
    /**
     * The header map comes before the body here. The order is harmless because Retrofit reads the
     * annotations, not the positions.
     */
    @POST("mo/ai_center/drawing/history")
    fun getAiImageHistory(@HeaderMap paramMap:HashMap<String,String>,
            @Body mAiImageHistoryParameter: AiImageHistoryParameter): Observable<AiImageRecordResp>

    /**
     * All ids go into a single path segment, and any "/" in the value is percent-encoded. It
     * returns the same AiImageRecordResp as getAiImageHistory, so both results can be read the
     * same way.
     */
    @GET("mo/ai_center/drawing/history/{ids}")
    fun getHistoryStatus(@Path("ids") id: String,
                         @HeaderMap paramMap:HashMap<String,String>): Observable<AiImageRecordResp>

    /**
     * GET with headers only.
     */
    @GET("mo/aigc/works/categories")
    fun getAiImageCategories(@HeaderMap paramMap:HashMap<String,String>): Observable<AiImageSendTagEntity>

    /**
     * The response type is shared with the user-published and liked lists.
     */
    @POST("mo/aigc/works/getPublished")
    fun getAiImagePublishList(@HeaderMap paramMap:HashMap<String,String>,
            @Body mAiImagePublishListParameter: AiImagePublishListParameter): Observable<AiImagePublishListResp>

    /**
     * This shares the AiImageUserPublishListParameter body and AiImagePublishListResp response
     * with getAiImageLikedList. Only the path differs.
     */
    @POST("mo/aigc/works/getUserPublished")
    fun getAiImageUserPublishList(@HeaderMap paramMap:HashMap<String,String>,
            @Body mAiImageUserPublishListParameter: AiImageUserPublishListParameter)
            : Observable<AiImagePublishListResp>

    /**
     * This uses the same parameter and response types as getAiImageUserPublishList, so one list
     * parser serves both.
     */
    @POST("mo/aigc/works/getLiked")
    fun getAiImageLikedList(@HeaderMap paramMap:HashMap<String,String>,
            @Body mAiImageUserPublishListParameter: AiImageUserPublishListParameter): Observable<AiImagePublishListResp>

    /**
     * GET with headers only.
     */
    @GET("mo/aigc/translate/text/getLanguageData")
    fun getAILangData(@HeaderMap paramMap:HashMap<String,String>): Observable<AILangEntity>

    /**
     * GET with headers only.
     */
    @GET("mo/aigc/getFreeQuota")
    fun getAiFreeQuota(@HeaderMap paramMap:HashMap<String,String>): Observable<AiFreeQuotaEntity>

    //邀请
    @POST("message/invite/getlist")
    fun getTeamInviteMessage(@HeaderMap paramMap:HashMap<String,String>,): Observable<TeamInviteMessageEntity>

    //团队账号列表
    @POST("mo/teamManage/oauthUser/teamManageOauthUserList")
    fun getTeamOauthUsers(@Body mSearchTeamOauthUserParameter: SearchTeamOauthUserParameter,
                          @HeaderMap paramMap:HashMap<String,String>): Observable<TeamOauthUserEntity>

    //团队账号信息
    @POST("mo/teamManage/oauthUser/getTeamOauthUserInfo")
    fun getTeamOauthUserInfo(@Body mTeamOauthUserInfoParameter: TeamOauthUserInfoParameter,
                             @HeaderMap paramMap:HashMap<String,String>): Observable<TeamOauthUserInfoEntity>

    /**
     * EmptyEntity means only success or an error matters to the caller.
     */
    @POST("mo/teamManage/disableTeam")
    fun disableTeam(@Body mDisableTeamParameter: DisableTeamParameter,
                    @HeaderMap paramMap:HashMap<String,String>): Observable<EmptyEntity>

    /**
     * The result is grouped by topic, so it is parsed as MineListByTopicEntity rather than
     * MineListEntity.
     */
    @POST("mo/pushAudit/queryPendingPushTopic")
    fun getReviewList(@Body mReviewListParameter: ReviewListParameter,
            @HeaderMap paramMap:HashMap<String,String>): Observable<MineListByTopicEntity>

    @POST("mo/bilibili/types")
    fun getBiliClassify(@HeaderMap paramMap:HashMap<String,String>): Observable<BiliClassifyEntity>

    /**
     * GET with headers only.
     */
    @GET("mo/yangshipin/category")
    fun getCCTVCategory(@HeaderMap paramMap:HashMap<String,String>): Observable<CCTVClassifyEntity>

    /**
     * The query goes in the POST body.
     */
    @POST("mo/loulangroup/moment/query")
    fun getMomentList(@Body mMomentListParameter: MomentListParameter,
            @HeaderMap paramMap:HashMap<String,String>): Observable<MomentListEntity>

    /**
     * The query goes in the POST body.
     */
    @POST("mo/resources/getOnlineResourceInfos")
    fun getPicSquareData(@Body mPicSquareParameter: PicSquareParameter,
            @HeaderMap paramMap:HashMap<String,String>): Observable<PicSquareEntity>

    /**
     * Same body and response types as getSingleAlbumAudioList. Only the "mobile/" prefix differs
     * from its "mo/" path, so callers can switch between them without changing parsing.
     */
    @POST("mobile/channel-item")
    fun getSingleAlbumAudioListNoToken(@Body mSingleAlbumAudioParameter: SingleAlbumAudioParameter,
            @HeaderMap paramMap:HashMap<String,String>): Observable<SingleAlbumAudioEntry>

    /**
     * This is the "mo/" counterpart of getSingleAlbumAudioListNoToken. Keep the two parameter and
     * response types aligned.
     */
    @POST("mo/channel-item")
    fun getSingleAlbumAudioList(@Body mSingleAlbumAudioParameter: SingleAlbumAudioParameter,
            @HeaderMap paramMap:HashMap<String,String>): Observable<SingleAlbumAudioEntry>

    /**
     * NoToken call on the "mobile/" prefix, with an ExploreAlbumParameter body.
     */
    @POST("mobile/channel")
    fun getExploreAlbumListNoToken(@Body mExploreAlbumParameter: ExploreAlbumParameter,
            @HeaderMap paramMap:HashMap<String,String>): Observable<ExploreAlbumEntry>

    @POST("mobile/channel-languages")
    fun getLanguageListNoToken(@HeaderMap paramMap:HashMap<String,String>): Observable<LanguageEntry>

    /**
     * The trailing slash makes this a different path from "mo/channel-item" used by
     * getSingleAlbumAudioList, and the two also take different body and response types. Adding or
     * removing the slash would send the request to the other endpoint.
     */
    @POST("mo/channel-item/")
    fun getChannelInfo(@Body albumInfoParameter: AlbumInfoParameter,
            @HeaderMap paramMap:HashMap<String,String>): Observable<AlbumInfoEntry>

    /**
     * This shares LiveListParameter and LiveDataEntry with getLiveManagerList. The two differ only
     * in the "mobile/" versus "mo/" prefix.
     */
    @POST("mobile/liveroom/list")
    fun getLiveList(@Body mLiveListParameter: LiveListParameter,
            @HeaderMap paramMap:HashMap<String,String>): Observable<LiveDataEntry>

    /**
     * This is the "mo/" counterpart of getLiveList. A change to either body or response type
     * affects both calls.
     */
    @POST("mo/liveroom/list")
    fun getLiveManagerList(@Body mLiveListParameter: LiveListParameter,
            @HeaderMap paramMap:HashMap<String,String>): Observable<LiveDataEntry>

    @POST("mobile/liveroom/{id}")
    fun getLiveRoomInfo(@Path("id") liveId: String,
            @HeaderMap paramMap:HashMap<String,String>): Observable<LiveRoomInfoEntry>

    /**
     * GET with headers only.
     */
    @GET("mobile/module/list")
    fun getModuleCompetence(@HeaderMap paramMap:HashMap<String,String>): Observable<ModuleCompetenceEntry>

    /**
     * The list is fetched by POST with a body, while getMessageDetail uses GET on "msg/{id}".
     */
    @POST("msg/list")
    fun getMessageList(@Body mMessageListParameter: MessageListParameter,
                       @HeaderMap paramMap: HashMap<String, String>): Observable<MessageListEntity>

    /**
     * The id is path-encoded into one segment under "msg/".
     */
    @GET("msg/{id}")
    fun getMessageDetail(@Path("id") id: String,
                       @HeaderMap paramMap: HashMap<String, String>): Observable<MessageDetailEntry>

    /**
     * The id is path-encoded, so a "/" in it cannot reach another path.
     */
    @GET("mo/loulangroup/query/{id}")
    fun getGroupInfo(@Path("id") id: String,
            @HeaderMap paramMap:HashMap<String,String>): Observable<GroupInfoEntity>

    /**
     * The trailing slash is part of the path sent to the server.
     */
    @POST("mo/channel-concern/item/")
    fun getDiscoverList(@Body mDiscoverListParameter: DiscoverListParameter,
            @HeaderMap paramMap:HashMap<String,String>): Observable<DiscoverListEntry>

    /**
     * The body type is MyAttentionParameter, the same one getMyAttentionList takes. The path keeps
     * its trailing slash.
     */
    @POST("mo/channel-collect/")
    fun getMyCollectionList(@Body mMyCollectionParameter: MyAttentionParameter,
            @HeaderMap paramMap:HashMap<String,String>): Observable<CollectionListEntry>

    /**
     * No trailing slash here, unlike "mo/channel-concern/item/" used by getDiscoverList.
     */
    @POST("mo/channel-concern")
    fun getMyAttentionList(@Body mMyAttentionParameter: MyAttentionParameter,
            @HeaderMap paramMap:HashMap<String,String>): Observable<AttentionListEntry>

    /**
     * This returns PostCommentListBean, unlike the V12 variants, which return FacebookCommentList.
     */
    @POST("facebook/mo/comments/getPostCommentList")
    fun getPostCommentList(@Body mPostCommentListParameter: PostCommentListParameter,
            @HeaderMap paramMap:HashMap<String,String>): Observable<PostCommentListBean>

    /**
     * The method name says V11, but the request goes to the V12 path. The result is parsed as
     * FacebookCommentList, like getFacebookCommentList, not as the PostCommentListBean returned by
     * getPostCommentList.
     */
    @POST("facebook/mo/comments/getPostCommentListV12")
    fun getPostCommentListV11(@Body mPostCommentListParameter: PostCommentListParameter,
            @HeaderMap paramMap:HashMap<String,String>): Observable<FacebookCommentList>

    /**
     * This is the LinkedIn counterpart of getPostCommentListV11. It takes the same parameter and
     * response types, and its path also ends in V12.
     */
    @POST("mo/comment/linkedin/getPostCommentListV12")
    fun getLinkedInPostCommentListV11(@Body mPostCommentListParameter: PostCommentListParameter,
            @HeaderMap paramMap:HashMap<String,String>): Observable<FacebookCommentList>

}
