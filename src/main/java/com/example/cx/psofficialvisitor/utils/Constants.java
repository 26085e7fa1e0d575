/*
 * Shared compile-time constants grouped into nested holder classes: request codes, string category
 * codes, API parameter names, cache keys and sort fields. Callers compare and send these values,
 * so changing one changes what is matched or transmitted everywhere it is used.
 */
package com.example.cx.psofficialvisitor.utils;

/**
 * 常量定义
 */
public class Constants {
    /**
     * 默认用户ID
     */
    public static final String USER_ID_DEFAULT = "-1";
    /**
     * 成功标识码"0"
     */
    public static final int CODE_SUCCESS = 0;
    /**
     * 微信APP_ID
     */
    public static final String APP_ID_WX = "YOUR_WX_APP_ID";

    /**
     * QQ APP_ID
     */
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    /**
     * 暗黑程度
     */
    public static final float WINDOW_DARK_LEVEL = 0.6f;
    /**
     * 版本，固定名字
     */
    public static final String VERSION = "1";
    /**
     * 手机 id
     */
    public static final String MOUDLE_ID = "Android";
    /**
     * 延迟更新时间
     */
    public static final Long REFRESH_DELAY = 1000L;
    /**
     * 分页查询条数 10
     */
    public static final int PAGE_COUNT_10 = 10;
    /**
     * 分页查询条数 20
     */
    public static final int PAGE_COUNT_20 = 20;
    /**
     * buggly
     */
    public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";

    /**
     * 微信支付状态
     */
    public static final String WX_PAY_STATE = "wxPayState";

    /**
     * Generic intent extra key; senders and receivers must use the same constant for the lookup to
     * succeed.
     */
    public static final String INTENT_DATA = "data";

    /**
     * Unlike its siblings, this class is not static. Its members are compile-time constants,
     * though, so they can still be read as Constants.SystemPicture.X without an outer instance.
     */
    public class SystemPicture {
        /**
         * The three request codes are distinct, so a returned code can be matched to exactly one
         * of the photo sources.
         */
        public final static int PHOTO_REQUEST_TAKEPHOTO = 1;//拍照
        public final static int PHOTO_REQUEST_GALLERY = 2;//从相册中选择
        public final static int PHOTO_REQUEST_CUT = 3; // 结果

        public final static String SAVE_PHOTO_NAME = "head.jpg";
        /**
         * Both directory names start with "/", so they can be appended directly to a base path
         * string, as in base + "/MyImgHead".
         */
        public final static String SAVE_HEAD_PHOTO = "/MyImgHead";
        public final static String SAVE_ID_CARD_PHOTO = "/idCard";
    }

    /**
     * 信息类型标识码
     */
    public static class InfoType {
        /**
         * These are zero-padded strings of different lengths ("03" against "0001"). They must be
         * compared with equals and with the exact padding.
         */
        public final static String VIDEO_03 = "03";
        public final static String MUSIC_02 = "02";
        public final static String ARTICLE_00 = "00";
        public final static String NEWS_0001 = "0001";
    }

    public static class Self {
        /**
         * Three consecutive numeric codes kept as strings. Their meaning is not explained here, so
         * keep them exactly as written.
         */
        public final static String VIDEO_TYPE = "462";
        public final static String MUSIC_TYPE = "463";
        public final static String ARTICLE_TYPE = "464";
    }

    public static class privateKey{
        /**
         * The two strings read as storage keys, and the three ints are distinct codes 1 to 3, so
         * each method can be told apart.
         */
        public final static String PRIVATE_KEY = "private_key";
        public final static String PRIVATE_KEY_PASSWORD = "privateKeyPassword";
        public final static int PRIVATE_KEY_ZHIWEN_CODE = 0x01;
        public final static int PRIVATE_KEY_SHOUSHI_CODE = 0x02;
        public final static int PRIVATE_KEY_MIMA_CODE = 0x03;
    }

    public static class collectionType{
        /**
         * These int codes run 1 to 3 in the same video, music, article order as Self. Unlike
         * InfoType, they are ints rather than strings.
         */
        public final static int TYPE_VIDEO = 1;
        public final static int TYPE_MUSIC = 2;
        public final static int TYPE_ARTICLE = 3;
    }

    public static class JPushType{
        /**
         * The eight message types are the strings "1" to "8", so incoming values must be compared
         * as strings, not parsed and compared as ints.
         */
        public final static String MESSAGE_TYPE_1 = "1";
        public final static String MESSAGE_TYPE_2 = "2";
        public final static String MESSAGE_TYPE_3 = "3";
        public final static String MESSAGE_TYPE_4 = "4";
        public final static String MESSAGE_TYPE_5 = "5";
        public final static String MESSAGE_TYPE_6 = "6";
        public final static String MESSAGE_TYPE_7 = "7";
        public final static String MESSAGE_TYPE_8 = "8";
    }

    public static class BannerType{
        /**
         * There are twelve codes, "00" to "11", always padded to two characters; "0" or "1" alone
         * matches none of them.
         */
        public final static String BANNER_00 = "00";
        public final static String BANNER_01 = "01";
        public final static String BANNER_02 = "02";
        public final static String BANNER_03 = "03";
        public final static String BANNER_04 = "04";
        public final static String BANNER_05 = "05";
        public final static String BANNER_06 = "06";
        public final static String BANNER_07 = "07";
        public final static String BANNER_08 = "08";
        public final static String BANNER_09 = "09";
        public final static String BANNER_10 = "10";
        public final static String BANNER_11 = "11";
    }

    /**
     * Api 字段
     */
    public static class Api {
        /**
         * EMAIL ("Email") and E_MAIL ("eMail") differ only in case, so they are two different
         * parameter keys.
         */
        public final static String EMAIL = "Email";
        public final static String CURRENT_VERSION = "CurrentVersion";
        public final static String PATIENT_ID = "PatientID";
        public final static String AGE = "Age";
        public final static String TYPE = "Type";
        public final static String IS_NEED_PRICE = "IsNeedPrice";
        public final static String ORDER = "Order";
        public final static String SEX = "Sex";
        public final static String CODE = "Code";
        public final static String AGREE_TYPE = "AgreeType";
        public final static String DEPT_CODE = "DeptCode";
        public final static String INFO_ID = "InfoID";
        public final static String MOBILE = "Mobile";
        public final static String KEY = "Key";
        public final static String FEED = "Feed";
        public final static String CHARGING_TYPE = "ChargingType";
        /**
         * USER_ID and UserID hold the same value. Either name produces the same key, and changing
         * one without the other would split them.
         */
        public final static String USER_ID = "UserID";
        public final static String THIRD_ID = "ThirdID";
        public final static String REGISTRATION_TYPE = "RegistrationType";
        public final static String DEPT_ID = "DeptID";
        public final static String REAL_NAME = "RealName";
        public final static String QUERY = "Query";
        public final static String ORDER_PARAM = "OrderParam";
        public final static String OLD_PWD = "OldPWD";
        public final static String PAPER_ID = "PaperID";
        public final static String PUBLISH_ID = "PublishID";
        public final static String E_MAIL = "eMail";
        public final static String NEW_PWD = "NewPWD";
        public final static String ACTIVITY_ID = "ActivityID";
        public final static String PAGE_COUNT = "PageCount";
        public final static String FILE = "File";
        public final static String RELATION = "Relation";
        public final static String PWD = "PWD";
        public final static String PAGE_INDEX = "PageIndex";
        public final static String ITEM_ID = "ItemID";
        public final static String USER_TYPE = "UserType";
        public final static String UserID = "UserID";
        public final static String ACCOUNT_TYPE = "AccountType";
        public final static String CANCEL_OP = "CancelOp";
        public final static String IS_TEMP = "IsTemp";
        public final static String ACCOUNT = "Account";
        public final static String IS_REPORT = "IsReport";

        public final static String ObjectID = "ObjectID";
        /**
         * ObjectID and OBJECT_ID are duplicate names for one key, as are StatusReason and
         * STATUS_REASON below.
         */
        public final static String OBJECT_ID = "ObjectID";
        public final static String PAPER_RESULT_ID = "PaperResultID";
        public final static String BIRTH_DATE = "BirthDate";
        public final static String OUT_TRADE_NO = "Out_trade_no";
        public final static String BODY_HEIGHT = "BodyHeight";
        public final static String VERSION = "Version";
        public final static String MESSAGE_ID = "MessageID";
        public final static String AppointInfoID = "AppointInfoID";
        /**
         * This is the only key in lower camel case ("moduleId"). The exact casing is what gets
         * sent, so do not normalise it.
         */
        public final static String MODULE_ID = "moduleId";
        public final static String Status = "Status";
        public final static String StatusReason = "StatusReason";
        public final static String STATUS_REASON = "StatusReason";
        public final static String CommentScore = "CommentScore";
        public final static String CommentContent = "CommentContent";
        public final static String BODY_WEIGHT = "BodyWeight";
        public final static String DIC_TYP_CODE = "DicTypCode";
    }

    /**
     * INTENT 传递标识
     */
    public static class INTENT_DATA_KEY {
        public final static String SUBMIT_CONSULT_REQUEST = "SubmitConsultRequest";
        public final static String ORDER_SHOW_BEAN = "OrderShowBean";
    }

    /**
     * acache 键定义
     */
    public static class Acache {
        /**
         * 音乐专区 列表
         */
        public final static String MUSIC_LIST = "music_list";
        /**
         * 音乐专区 目标位置
         */
        public final static String MUSIC_TARGET_POSITION = "music_target_position";

        /**
         * 音乐专区 当前播放 地址URL
         */
        public final static String MUSIC_CURRENT_URL = "music_current_url";
        /**
         * 资讯 频道 列表
         */
        public final static String CHANNEL_LIST = "channel01";
    }

    public static class Test {
        /**
         * ChargingType values and recommendation-type values overlap ("0" and "1" appear in both).
         * A value only means something together with the field it is sent in.
         */
        public final static String NORMAL_CHARGINGTYPE = "0";//正常价格
        public final static String VIP_CHARGINGTYPE = "1";//vip
        public final static String REMEN_TYPE = "0";//热门推荐
        public final static String JINGXUAN_TYPE = "1";//精选推荐
        public final static String MIANFEI_TYPE = "2";//免费测评
        public final static String FENLEI_TYPE = "3";//分类
    }

    public static class DicTypCode {
        public final static String PRICE_LEVELS = "PriceLevels";
        public final static String MARRIAGE_STATE = "MarriageState";
        public final static String CONSULTING_TYP = "ConsultingTyp";
        public final static String PSY_PROFESSION = "PsyProfession";
        public final static String HOT_CITY = "HotCity";
    }

    public static class OrderParam{
        public final static String OWNERSHOW_ORDER = "OwnerShow_Order";
        /**
         * COMMENT_SCORE has the same value as Api.CommentScore, so the same field name serves both
         * as a parameter key and as a sort field.
         */
        public final static String CONSULT_NUM = "ConsultNum";
        public final static String COMMENT_SCORE = "CommentScore";
    }
}
