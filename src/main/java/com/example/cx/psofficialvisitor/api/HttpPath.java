/*
 * Holds the server base address and the endpoint paths the client calls, grouped into nested
 * classes by service area. Each class's private prefix forms the first segment of its paths.
 * BASE_URL is read once from the psvisitor.baseUrl system property, with a built-in default used
 * when the property is unset. Endpoint strings are relative paths with no leading slash, so a full
 * address is BASE_URL followed by a path. For example, the default base plus
 * User.POST_LOGIN_FOR_BC_DOCTOR ends in api/User/PostLoginForBCDoctor.
 */
package com.example.cx.psofficialvisitor.api;

import java.io.Serializable;

public class HttpPath {
    /**
     * This is not a compile-time constant; it is computed during static initialization. Setting
     * the property after HttpPath is first used therefore leaves this value unchanged.
     */
    public static final String BASE_URL = getLocalHost();

    /**
     * System.getProperty returns the second argument whenever the property is absent. An override
     * should end with a slash like the default does; otherwise joining it to a path runs its last
     * segment into the path's group name.
     */
    private static String getLocalHost() {
        // -Dpsvisitor.baseUrl=http://127.0.0.1:PORT/api/ points the app at another server.
        return System.getProperty("psvisitor.baseUrl", "https://www.service-host.example:9225/api/");
    }

    /**
     * 用户
     */
    public static class User implements Serializable {
        /**
         * The prefix and its suffixes are all literals, so each public path is a compile-time
         * constant that the compiler copies into every class that uses it. Changing a value means
         * rebuilding those classes as well.
         */
        private static final String USER = "User/";
        public static final String POST_LOGIN_FOR_BC_DOCTOR = USER + "PostLoginForBCDoctor";//手机号登陆闭环医生
        public static final String POST_REGISTER_FOR_BC_DOCTOR = USER + "PostRegisterForBCDoctor";//用户注册闭环医生
        public static final String POST_SEND_SMS_FOR_PRINT = USER + "PostSendSMSForPrint";//发送短信验证码
        public static final String POST_SET_MOBILE_INFO_FOR_BC_DOCTOR = USER + "SetMobileInfoForBCDoctor";//更新设备信息
        public static final String PSOT_FEEDBACK = USER + "PostFeedback";//用户反馈
        public static final String POST_UPDATE_PWD_FOR_BC = USER + "PostUpdatePWDForBC";//修改用户密码
        public static final String POST_CANCEL_USER = USER + "PostCancelUser";//用户注销
        public static final String SET_USER_INFO_FOR_BC_DOCTOR = USER + "SetUserInfoForBCDoctor";//设置用户信息
        public static final String POST_SET_THIRD_ID_FOR_BC_DOCTOR = USER + "SetThirdIDForBCDoctor";//设置第三方ID
        public static final String POST_DEPARTMENT_BY_DEPT_CODE = USER + "PostDepartmentByDeptCode";//判断部门编号是否存在
        public static final String POST_CHECK_NEW_VERSION = USER + "PostCheckNewVersion";//检查版本更新
        public static final String POST_AGREEMENT_MANAGEMENT = USER + "PostAgreementManagement";//户注销 协议管理接口
        public static final String SAVE_IMAGE = USER + "PostSaveImage";//保存证件照图片
        public static final String POST_CHECK_INFO_FULL = USER + "PostCheckInfoFull";//检查个人信息是否齐全
        public static final String GET_MY_FAVORITE_FOR_BC_DOCTOR = USER + "PostGetMyFavoriteForBCDoctor";//我的收藏
        /**
         * 微信
         */
        public static final String POST_WX_TOKEN = USER + "PostWeixinToken";//天 使 微信 授权登陆


    }

    /**
     * 咨询
     */
    public static class Counselor implements Serializable {
        /**
         * Shares its heading comment with Consultation below, but its paths start with Counselor/,
         * not Consultation/.
         */
        private static final String COUNSELOR_ = "Counselor/";
        public static final String POST_SCHEDULINGS_ACTIVE = COUNSELOR_ + "PostSchedulingsActive";//获取所有咨询师资料列表信息
    }

    /**
     * 文章
     */
    public static class CMS implements Serializable {
        private static final String CMS_ = "CMS/";
        public static final String PostFavorite = CMS_ + "PostFavorite";//收藏文章
        public static final String PostCancelFavorite = CMS_ + "PostCancelFavorite";//取消收藏
        public static final String POST_ALL_BOOK_INFO_FOR_BC_DOCTOR = CMS_ + "PostAllBookInfoForBCDoctor";//获取智能养生数据
        public static final String POST_QUERY_All = CMS_ + "PostQueryAll";//获取文章主页相关信息
        public static final String POST_MUSIC_INFO_FOR_BC_DOCTOR = CMS_ + "PostMusicInfoForBCDoctor";//无损音乐类页面信息
        public static final String POST_START_AND_GUIDEPAGE = CMS_ + "PostStartAndGuidePage";//获取启动和引导页信息
        public static final String POST_COMMENT = CMS_ + "PostComment";//评论文章
        public static final String POST_COMPLAINT = CMS_ + "PostComplaint";//投诉文章
        public static final String POST_ALL_MUSIC_INFO_FOR_BC_DOCTOR = CMS_ + "PostAllMusicInfoForBCDoctor";//获取无损音乐所有内容
        public static final String POST_MAIN_FOR_BC_DOCTOR = CMS_ + "PostMainForBCDoctor";//获取CMS首页数据
        public static final String POST_COMPLAINT_LIST = CMS_ + "PostComplaintList";//获取投诉类别配置
        public static final String POST_MORNING_LIST = CMS_ + "PostMorningList";//天天早报
        public static final String POST_ZZ_PAGE = CMS_ + "PostZZPage";//获取资质内容
        public static final String POST_XDT_ARTICLE_LIST = CMS_ + "PostInfoForXDT";//闭环文章列表
        public static final String POST_INFO = CMS_ + "PostInfo";//详情
        public static final String HITS = CMS_ + "PostHits";//点赞
        /**
         * Resolves to CMS/PostItemInfo.
         */
        public static final String ITEM_INFO = CMS_ + "PostItemInfo";

    }

    /**
     * 咨询
     */
    public static class Consultation implements Serializable {
        /**
         * Several entries come in plain and ForBCDoctor or ForBC variants that are separate
         * endpoints, even where their comments match. For example, POST_MODIFY_MY_CONSULT_ORDER is
         * Consultation/PostModifyMyConsultOrder, while POST_MODIFY_MY_CONSULT_ORDER_FOR_BC_DOCTOR
         * is Consultation/PostModifyMyConsultOrderForBCDoctor.
         */
        private static final String CONSULTATION_ = "Consultation/";
        public static final String POST_SCHEDULE_LIST_FOR_BC_DOCTOR = CONSULTATION_ + "PostScheduleListForBCDoctor";//查询闭环医生排班列表
        public static final String POST_ORGANIZATION = CONSULTATION_ + "PostOrganization";//查询合作机构列表
        public static final String POST_SUBMIT_CONSULT_FOR_BC_DOCTOR = CONSULTATION_ + "PostSubmitConsultForBCDoctor";//提交闭环医生咨询申请
        public static final String POST_MY_CONSULT_ORDER_DETAIL_FOR_BC_DOCTOR = CONSULTATION_ + "PostMyConsultOrderDetailForBCDoctor";//查询我的咨询闭环订单详情
        public static final String POST_ORGANIZATION_DETAIL = CONSULTATION_ + "PostOrganizationDetail";//查询合作机构详情
        public static final String POST_DEL_MY_CONSULT_ORDER = CONSULTATION_ + "PostDelMyConsultOrder";//取消我的咨询订单
        public static final String POST_DICTIONARY_CLASS = CONSULTATION_ + "PostDictionaryClass";//查询系统字典类别列表
        public static final String POST_MODIFY_MY_CONSULT_ORDER = CONSULTATION_ + "PostModifyMyConsultOrder";//修改我的订单
        public static final String POST_PRICE_STAND = CONSULTATION_ + "PostPriceStand";//系统选项价格
        public static final String POST_COUNSELOR_FOR_BC = CONSULTATION_ + "PostCounselorForBC";//获取闭环模块医生列表
        public static final String POST_COUNSELOR_DETAILS_FOR_BC = CONSULTATION_ + "PostCounselorDetailForBC";//获取闭环模块医生详情
        public static final String POST_MY_CONSULT_ORDER_FOR_BC_DOCTOR = CONSULTATION_ + "PostMyConsultOrderForBCDoctor";//咨询订单列表
        public static final String POST_SUBMIT_CONSULT_FOR_BC = CONSULTATION_ + "PostSubmitConsultForBC";//提交咨询申请
        public static final String POST_MODIFY_MY_CONSULT_ORDER_FOR_BC_DOCTOR = CONSULTATION_ + "PostModifyMyConsultOrderForBCDoctor";//修改我的订单
        public static final String POST_MORE_COMMENT = CONSULTATION_ + "PostMoreComment";//更多评论
    }

    /**
     * MESSAGE
     */
    public static class Message implements Serializable {
        /**
         * Paths start with Message/, for example Message/PostGetIM for POST_GET_IM.
         */
        private static final String MESSAGE_ = "Message/";
        public static final String UPDATE_MESSAGE = MESSAGE_ + "UpdateMessage";//更改消息状态
        public static final String POST_GET_IM = MESSAGE_ + "PostGetIM";//获取IM信息
        public static final String POST_MESSAGE = MESSAGE_ + "PostMessage";//消息列表
    }

    /**
     * 测试卷
     */
    public static class Paper implements Serializable {
        /**
         * The Java names here mix naming styles, but every value begins with Paper/ and a
         * capitalised Post segment. For example, postSaveForBC resolves to Paper/PostSaveForBC.
         */
        private static final String PAPER_ = "Paper/";
        public static final String postSaveForBC = PAPER_ + "PostSaveForBC";//保存日常化测试
        public static final String postPaperList = PAPER_ + "PostPaperList";//测试列表
        public static final String postPaperState = PAPER_ + "PostPaperState";//量表答题状态
        public static final String POST_OA_TESTER = PAPER_ + "PostOATester";//OA 测试人员列表
        public static final String POST_OA_TESTER_INFO = PAPER_ + "PostOATesterInfo";//OA 测试人员信息
        public static final String POST_OA_TESTER_COUNT = PAPER_ + "PostOATesterCount";//OA 测试人员测试次数
        public static final String PostPaperReportInfo = PAPER_ + "PostPaperReportInfo";//获取试卷报告信息
        public static final String postPaperReportListByConfig = PAPER_ + "PostPaperReportListByConfig";//从配置报告中获取列表
        public static final String postPaperInfoForBC = PAPER_ + "PostPaperInfoForBC";//获取试卷信息闭环模块
        public static final String postPaperReportTmpList = PAPER_ + "PostPaperReportTmpList";//获取量表报告信息
        public static final String postSubmitForBC = PAPER_ + "PostSubmitForBC";//提交闭环模块答案
        public static final String postPublicPaperList = PAPER_ + "PostPublicPaperList";//公开量表列表
        public static final String postHomePaperList = PAPER_ + "PostHomePaperList";//档案推荐量表
        public static final String PostHomeList = PAPER_ + "PostHomeList";// 天使 档案获取列表
    }

    /**
     * 支付
     */
    public static class WxPay implements Serializable {
        /**
         * Paths start with WxPay/, so POST_UNIT_ORDER resolves to WxPay/PostUnitOrder.
         */
        private static final String WX_PAY_ = "WxPay/";
        public static final String POST_UNIT_ORDER = WX_PAY_ + "PostUnitOrder";//提交购买订单
        /**
         * Resolves to WxPay/PostBackstageRefundOrder.
         */
        public static final String POST_BACKSTAGE_REFUND_ORDER = WX_PAY_ + "PostBackstageRefundOrder";

    }

}
