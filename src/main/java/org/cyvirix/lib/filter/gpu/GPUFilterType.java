/*
 * Declares the closed set of filter identifiers for the gpu filter package as a plain enum: each
 * constant holds only its name and ordinal, with no fields, constructors or methods, so any
 * behaviour tied to a constant must be chosen by code that switches or maps on it. Declaration
 * order fixes ordinal() and the order of values(), starting with NOFILTER at 0. Constants sit in
 * loose blocks by name prefix, but prefixes recur across blocks and numbered suffixes skip values.
 * Lookups should therefore use the exact constant, not a name pattern or a position.
 */
package org.cyvirix.lib.filter.gpu;

/**
 * valueOf matches names exactly and case-sensitively, so a string must equal the identifier as
 * declared, mixed case included (BWRetro succeeds, BWRETRO throws IllegalArgumentException), and a
 * null name throws NullPointerException.
 */
public enum GPUFilterType {
    // 默认：没有滤镜
    NOFILTER,
    /**
     * TEST holds ordinal 1, between NOFILTER and the numbered block, so it appears second in
     * values() and in any list built by iterating it.
     */
    TEST,
    /**
     * F0 through F94 are 95 constants at ordinals 2 to 96, so Fn has ordinal n + 2 (F10 is 12).
     * Inserting a constant above this point shifts every later ordinal, which matters wherever an
     * ordinal is stored or compared.
     */
    F0,
    F1,
    F2,
    F3,
    F4,
    F5,
    F6,
    F7,
    F8,
    F9,
    F10,
    F11,
    F12,
    F13,
    F14,
    F15,
    F16,
    F17,
    F18,
    F19,
    F20,
    F21,
    F22,
    F23,
    F24,
    F25,
    F26,
    F27,
    F28,
    F29,
    F30,
    F31,
    F32,
    F33,
    F34,
    F35,
    F36,
    F37,
    F38,
    F39,
    F40,
    F41,
    F42,
    F43,
    F44,
    F45,
    F46,
    F47,
    F48,
    F49,
    F50,
    F51,
    F52,
    F53,
    F54,
    F55,
    F56,
    F57,
    F58,
    F59,
    F60,
    F61,
    F62,
    F63,
    F64,
    F65,
    F66,
    F67,
    F68,
    F69,
    F70,
    F71,
    F72,
    F73,
    F74,
    F75,
    F76,
    F77,
    F78,
    F79,
    F80,
    F81,
    F82,
    F83,
    F84,
    F85,
    F86,
    F87,
    F88,
    F89,
    F90,
    F91,
    F92,
    F93,
    F94,
    /**
     * AMARO follows F94 at ordinal 97; from here on the names no longer carry a running index.
     */
    AMARO,
    MAYFAIR,
    RISE,
    HUDSON,
    VALENCIA,
    SIERRA,
    TOASTER,
    BRANNAN,
    WALDEN,
    HEFE,
    /**
     * Two constants share this line; their order on the line is their ordinal order, NASHVILLE
     * before KELVIN.
     */
    NASHVILLE, KELVIN,
    /**
     * These are four separate constants, not a range: no value exists for the years between them,
     * so a computed name such as Y1971 fails valueOf.
     */
    Y1970, Y1975, Y1977, Y1980,
    WILLOW, INKWELL,
    BWRetro,
    EARLYBIRD,
    SUTRO,
    LOFI,
    XPRO2,
    ASHBY,
    BROOKLYN,
    CHARMES,
    CLARENDON,
    DOGPATCH,
    GINGHAM,
    GINZA,
    HELENA,
    MAVEN,
    MOON,
    SKYLINE,
    STINSON,
    VESPER,
    ABAO,
    // 睿息滤镜
    RIXI,
    /**
     * ABAO2 is not adjacent to ABAO, because RIXI sits between them, so their ordinals differ by 2
     * rather than 1.
     */
    ABAO2,
    DAT_ZIRAN,
    DAT_LANDIAOPATH,
    DAT_LANDIAO,
    DAT_XIAOZHEN,
    DAT_LOMOPATH,
    DAT_LOMO,
    DAT_HEIBAI,
    DAT_WEIMEI,
    DAT_SHENLAN,
    DAT_QINGXIN,
    DAT_FENNEN,
    DAT_QIUSE,
    DAT_HUIYI,
    DAT_BANBO,
    DAT_BETTERSKIN,
    DAT_DEEPWHITE,
    DAT_HDR,
    DAT_JDHDR,
    DAT_NATURALWHITE,
    DAT_SKINSMOOTH,
    DAT_SUNNY,
    DAT_SWEETY,

    OLD_T7AM,
    OLD_Y1974,
    OLD_ABSINTH,
    OLD_BUENOS_AIRES,
    OLD_DENIM,
    OLD_ROYAL_BLUE,
    OLD_SMOKY,
    OLD_TOASTER,
    /**
     * Eight separate constants, OLD_BK1 to OLD_BK8, declared in numeric order on one line.
     */
    OLD_BK1, OLD_BK2, OLD_BK3, OLD_BK4, OLD_BK5, OLD_BK6, OLD_BK7, OLD_BK8,
    OLD_SKETCH, OLD_CLASSICSKETCH, OLD_COLORSKETCH, OLD_KRAFT,

    OLD_OLDPHOTO, OLD_OLDMOVIE,
    /**
     * The _SHOT names do not pair one-to-one with the constants above: OLD_DENIM2_SHOT has no
     * OLD_DENIM2 partner, and OLD_T7AM has no _SHOT form. Appending or stripping "_SHOT" on a name
     * can therefore produce a string that valueOf rejects.
     */
    OLD_Y1974_SHOT, OLD_ABSINTH_SHOT, OLD_BUENOS_AIRES_SHOT, OLD_DENIM_SHOT, OLD_DENIM2_SHOT, OLD_ROYAL_BLUE_SHOT, OLD_SMOKY_SHOT, OLD_TOASTER_SHOT,

    /**
     * VSCO1 to VSCO18 span two lines but form one run of 18 consecutive ordinals.
     */
    VSCO1, VSCO2, VSCO3, VSCO4, VSCO5, VSCO6, VSCO7, VSCO8, VSCO9, VSCO10, VSCO11,
    VSCO12, VSCO13, VSCO14, VSCO15, VSCO16, VSCO17, VSCO18,

    // 对比度
    CONTRAST,

    // 锐化
    SHARPEN,

    // 伽马
    GAMMA,

    // 亮度调节滤镜
    BRIGHTNESS,
    // 饱和度调节滤镜
    SATURATION,
    // 曝光度调节滤镜
    EXPOSURE,

    // 色温调节滤镜
    WHITE_BALANCE,

    // 透明度调节滤镜
    OPACITY,
    // 黑白滤镜
    GRAYSCALE,
    // 浅棕色滤镜
    SEPIA,

    // 边缘检测滤镜
    SOBEL_EDGE_DETECTION,
    /**
     * These constants sit between the edge-detection entry and the blend block and carry no group
     * label of their own.
     */
    THREE_X_THREE_CONVOLUTION,
    EMBOSS,
    POSTERIZE,
    INVERT,
    PIXELATION,
    HIGHLIGHT_SHADOW,
    MONOCHROME,
    RGB,
    HUE,
    // 叠加滤镜
    BLEND_COLOR_BURN,
    BLEND_COLOR_DODGE,
    BLEND_DARKEN,
    BLEND_DIFFERENCE,
    BLEND_DISSOLVE,
    BLEND_EXCLUSION,
    BLEND_SOURCE_OVER,
    BLEND_HARD_LIGHT,
    BLEND_LIGHTEN,
    BLEND_ADD,
    BLEND_DIVIDE,
    BLEND_MULTIPLY,
    BLEND_OVERLAY,
    BLEND_SCREEN,

    // 颜色混合
    BLEND_COLOR,

    // 色相混合
    BLEND_HUE,
    // 饱和度混合
    BLEND_SATURATION,
    // 亮度混合
    BLEND_LUMINOSITY,
    // 线性加深混合
    BLEND_LINEAR_BURN,
    // 柔光
    BLEND_SOFT_LIGHT,
    // 减去混合
    BLEND_SUBTRACT,
    // 色度
    BLEND_CHROMA_KEY,
    // 正常
    BLEND_NORMAL,

    // 暗角
    VIGNETTE,
    /**
     * Eleven VIGNETTE_ variants follow. Several reuse the suffix of a standalone constant
     * (VIGNETTE_GSBLUR and GSBLUR, VIGNETTE_MAPSELFBLEND and MAPSELFBLEND), but each pair is two
     * distinct values that compare unequal.
     */
    VIGNETTE_CONTRAST,
    VIGNETTE_BRIGHTNESS,
    VIGNETTE_COLORINVERT,
    VIGNETTE_EXPOSURE,
    VIGNETTE_GAMMA,
    VIGNETTE_GSBLUR,
    VIGNETTE_GRAYSCALE,
    VIGNETTE_HUE,
    VIGNETTE_MAPSELFBLEND,
    VIGNETTE_SHARPNESS,
    VIGNETTE_TONECURVEMAP,


    /**
     * SOFTLIGHT is a separate constant from BLEND_SOFT_LIGHT above; both names exist and neither
     * aliases the other.
     */
    SOFTLIGHT,
    GSBLUR,
    LOOKUP_AMATORKA,
    MAPSELFBLEND,
    MAPBLEND,

    TONE_CURVE,
    TONE_CURVE_MAP,

    COM_FILTER_GROUP,

    //场景滤镜
    SCENE_MS,//美食
    SCENE_SN,
    SCENE_NG,
    SCENE_RL,
    SCENE_SGD,
    SCENE_FJ,


    //乐魔滤镜
    LEMO_JD,
    /**
     * Nine LEMO_ constants; LEMO_PB and LEMO_PB2 are distinct values.
     */
    LEMO_PR,
    LEMO_PY,
    LEMO_PB,
    LEMO_PO,
    LEMO_JDR,
    LEMO_JDY,
    LEMO_JDB,
    LEMO_PB2,

    //胶片滤镜
    FILM_A4,
    /**
     * The FILM_ prefix recurs in a later block (FILM_16, FILM_3 and onward), so a test such as
     * name().startsWith("FILM_") matches constants from both places, not just this run.
     */
    FILM_A5,
    FILM_A6,
    FILM_ADEN,
    FILM_B1,
    FILM_B5,
    FILM_CREMA,
    FILM_HB1,
    FILM_LUDWIG,
    FILM_M5,
    FILM_SLUMBER,
    FILM_T1,
    FILM_X1,


    //威武风景
    SCENE_W_FIREWORK,
    /**
     * A prefix test on "SCENE_W" matches this SCENE_W_ block and also the SCENE_WN_ constants
     * further down; the full "SCENE_W_" prefix is needed to separate them.
     */
    SCENE_W_NIGHT,
    SCENE_W_SUNSET,
    SCENE_W_BACKLIT,
    SCENE_W_DARKEN,
    SCENE_W_BRIGHTEN,
    SCENE_W_HIGHSAT,
    SCENE_W_LOWSAT,

    /**
     * SCENE_F_ constants form their own run; they share only the SCENE_ prefix with the SCENE_
     * entries above, which are listed in a separate group.
     */
    SCENE_F_BACKLIT,
    SCENE_F_CLOUDY,
    SCENE_F_DARKEN,
    SCENE_F_FLASH,
    SCENE_F_FLUORESCENT,
    SCENE_F_FOOD,
    SCENE_F_LANDSCAPE,
    SCENE_F_NIGHT,
    SCENE_F_PORTRAIT,
    SCENE_F_SANDSNOW,
    SCENE_F_SHADE,
    SCENE_F_SUNSET,
    SCENE_F_THEATRE,

    /**
     * Three SCENE_WN_ constants; the run continues straight into SURI with no blank line or
     * comment marking the change.
     */
    SCENE_WN_FENGJING,
    SCENE_WN_SHIWU,
    SCENE_WN_YANHUO,
    SURI,
    TAYLOR,
    MONROE,
    SHIRLEY,
    HEPBURN,
    LILIANE,
    ALSA,
    GARBO,
    INGRID,
    MIHO,
    BETTY,
    SOPHIA,
    VIVIEN,
    AUDREY,
    /**
     * LOMO1 to LOMO30 are 30 consecutive constants, distinct from DAT_LOMO and from the SHX_LOMO_
     * run that follows.
     */
    LOMO1,
    LOMO2,
    LOMO3,
    LOMO4,
    LOMO5,
    LOMO6,
    LOMO7,
    LOMO8,
    LOMO9,
    LOMO10,
    LOMO11,
    LOMO12,
    LOMO13,
    LOMO14,
    LOMO15,
    LOMO16,
    LOMO17,
    LOMO18,
    LOMO19,
    LOMO20,
    LOMO21,
    LOMO22,
    LOMO23,
    LOMO24,
    LOMO25,
    LOMO26,
    LOMO27,
    LOMO28,
    LOMO29,
    LOMO30,
    /**
     * SHX_LOMO_1 to SHX_LOMO_12 are twelve constants; the underscore before the digit separates
     * these names from LOMO1 and the rest of the run above.
     */
    SHX_LOMO_1,
    SHX_LOMO_2,
    SHX_LOMO_3,
    SHX_LOMO_4,
    SHX_LOMO_5,
    SHX_LOMO_6,
    SHX_LOMO_7,
    SHX_LOMO_8,
    SHX_LOMO_9,
    SHX_LOMO_10,
    SHX_LOMO_11,
    SHX_LOMO_12,

    /**
     * A prefix test on "SHX_PURE_" also matches the SHX_PURE_S_ run that follows, and the same
     * holds for SHX_FILM_ and SHX_RETRO_ with their _S_ runs.
     */
    SHX_PURE_1,
    SHX_PURE_2,
    SHX_PURE_3,
    SHX_PURE_4,
    SHX_PURE_5,
    SHX_PURE_6,
    SHX_PURE_7,
    SHX_PURE_8,

    /**
     * SHX_PURE_S_ runs to 12 while SHX_PURE_ stops at 8, so the two runs do not pair index for
     * index.
     */
    SHX_PURE_S_1,
    SHX_PURE_S_2,
    SHX_PURE_S_3,
    SHX_PURE_S_4,
    SHX_PURE_S_5,
    SHX_PURE_S_6,
    SHX_PURE_S_7,
    SHX_PURE_S_8,
    SHX_PURE_S_9,
    SHX_PURE_S_10,
    SHX_PURE_S_11,
    SHX_PURE_S_12,

    SHX_FILM_1,
    SHX_FILM_2,
    SHX_FILM_3,
    SHX_FILM_4,
    SHX_FILM_5,
    SHX_FILM_6,
    SHX_FILM_7,
    SHX_FILM_8,
    SHX_FILM_9,
    SHX_FILM_10,

    /**
     * SHX_FILM_S_ has six entries against ten in SHX_FILM_, so index n here has no guaranteed
     * partner in the plain run.
     */
    SHX_FILM_S_1,
    SHX_FILM_S_2,
    SHX_FILM_S_3,
    SHX_FILM_S_4,
    SHX_FILM_S_5,
    SHX_FILM_S_6,

    SHX_RETRO_1,
    SHX_RETRO_2,
    SHX_RETRO_3,
    SHX_RETRO_4,
    SHX_RETRO_5,
    SHX_RETRO_6,
    SHX_RETRO_7,
    SHX_RETRO_8,
    SHX_RETRO_9,
    SHX_RETRO_10,
    SHX_RETRO_11,
    SHX_RETRO_12,
    SHX_RETRO_13,

    /**
     * SHX_RETRO_S_ stops at 5 while SHX_RETRO_ reaches 13.
     */
    SHX_RETRO_S_1,
    SHX_RETRO_S_2,
    SHX_RETRO_S_3,
    SHX_RETRO_S_4,
    SHX_RETRO_S_5,

    /**
     * HALO1 to HALO7 are seven consecutive constants with no other HALO names in the enum.
     */
    HALO1,
    HALO2,
    HALO3,
    HALO4,
    HALO5,
    HALO6,
    HALO7,

    // 春季 Glorious Baby /闪耀宝贝
    SEASON_SPRING_GLORIOUS_BABY,

    // 春季 Blossom /花季
    SEASON_SPRING_BLOSSOM,

    // 春季 Light /明快
    SEASON_SPRING_LIGHT,

    // 夏季 Classic /经典
    SEASON_SUMMER_CLASSIC,

    // 夏季 Indian Summer /小阳春
    SEASON_SUMMER_INDIAN,

    // 夏季 Day /阳光
    SEASON_SUMMER_DAY,

    // 秋季 桃源梦绘
    SEASON_AUTUMN_DAWOOD_HAMADA,

    // 秋季 Gentle / 温婉
    SEASON_AUTUMN_GENTLE,

    // 秋季 Premium / 高档
    SEASON_AUTUMN_PREMIUM,

    // 冬季 Iced / 冰冻
    SEASON_WINTER_ICED,

    // 冬季 Snappy Baby / 活泼宝贝
    SEASON_WINTER_SNAPPY_BABY,

    // 冬季 Soft Brown / 柔和棕
    SEASON_WINTER_SOFT_BROWN,

    // 甜蜜 Premium / 甄选
    SWEET_PREMIUM,

    // 甜蜜 Action / 动作
    SWEET_ACTION,

    // 甜蜜 Cerulean Blue / 天蓝
    SWEET_CERULEAN_BLUE,

    // 甜蜜 Deep Purple / 深紫
    SWEET_DEEP_PURPLE,

    // 甜蜜 Hazy Teal / 氤氲水青
    SWEET_HAZY_TEAL,

    // 甜蜜 Lavender Haze / 紫熏衣草
    SWEET_LAVENDER_HAZE,

    // 甜蜜 Magenta / 洋红
    SWEET_MAGENTA,

    // 甜蜜 Morning Glow / 晨光
    SWEET_MORNING_GLOW,

    // 甜蜜 Primuem / 初恋的温柔
    SWEET_PRIMUEM,

    // 甜蜜 Romance / 浪漫
    SWEET_ROMANCE,

    // 甜蜜 Rusty Tint / 锈色
    SWEET_RUSTY_TINT,

    // 甜蜜 So  Cool / 好清新
    SWEET_SO_COOL,

    // 甜蜜 Sweet / 甜
    SWEET_SWEET,

    // 甜蜜 SweetFall Embrace / 怀抱甜蜜
    SWEET_SWEETFALLEMBRACE,

    // 甜蜜 Wake Up / 唤醒
    SWEET_WAKE_UP,

    /**
     * This constant has no label line of its own. It is a separate value from
     * FADE_CUSTOM_CLEAN_LIGHT further down despite the shared suffix. From here to the end,
     * numbered names such as RETRO_A_VOL_ and FILM_ skip indices, and the last constant's trailing
     * comma is legal Java.
     */
    SWEET_CUSTOM_CLEAN_LIGHT,

    // 淡雅 Beautifully / 柔美
    FADE_BEAUTIFULLY,

    // 淡雅 Cool Haze / 清新
    FADE_COOL_HAZE,

    // 淡雅 客制化 清新
    FADE_CUSTOM_CLEAN_LIGHT,

    // 淡雅 Dark Desaturate /淡雅、黑调、去饱和
    FADE_DARK_DESATURATE,

    // 淡雅 Diffused Matte / 漫反散哑光
    FADE_DIFFUSED_MATTE,

    // 淡雅 Everyday / 每一天
    FADE_EVERYDAY,

    // 淡雅 Lime / 酸橙绿
    FADE_LIME,

    // 淡雅 Lucid / 清晰
    FADE_LUCID,

    // 淡雅 Mist / 薄雾
    FADE_MIST,

    // 淡雅 Retro / 复古
    FADE_RETRO,

    // 淡雅 White Wash / 漂白洗涤
    FADE_WHITE_WASH,

    // 复古 Photoshop / ps
    RETRO_PS,

    // 复古  Ambitious / A提高抱负
    RETRO_A_VOL_1,

    // 复古  Blue Skies / 晴空万里
    RETRO_A_VOL_2,

    // 复古  Calico Cat / 小藏猫
    RETRO_A_VOL_3,

    // 复古  Cannes / 坎城气候
    RETRO_A_VOL_4,

    // 复古  FruitPunch / 暴躁
    RETRO_A_VOL_12,

    // 复古  Nimbus / 光环
    RETRO_A_VOL_20,

    // 复古  Umbral / 暗影
    RETRO_A_VOL_22,

    // 复古  Ambitious / A提高抱负
    RETRO_AMBITIOUS,

    // 复古  Brisk / 轻快生机
    RETRO_BRISK,

    // 复古  Chic / 时髦
    RETRO_C_VOL_2,

    // 复古  ChristmasMagic / 魔幻圣诞
    RETRO_C_VOL_8,

    // 复古  Christmas Romance / 感受圣诞
    RETRO_C_VOL_13,

    // 复古  Chestnut Brown / 栗色
    RETRO_CHESTNUT_BROWN,

    // 复古  Candy Pop / 爆爆糖
    RETRO_CP_24,

    // 复古  Delicate Brown / 淡雅棕
    RETRO_DELICATE_BROWN,

    // 复古  Flash Back / 闪回
    RETRO_FLASH_BACK,

    // 复古  Premium / 高端甄选
    RETRO_PREMIUM,

    // 复古  Process / 进程
    RETRO_3,

    // 复古  Teal / 水鸭
    RETRO_17,

    // 复古  Royal / 皇家
    RETRO_ROYAL,

    // 复古  Night Fate / 夜命运
    RETRO_NIGHT_FATE,

    // 复古  Spirited / 活泼
    RETRO_SPIRITED,

    // 复古  Vintage / 复古风
    RETRO_VINTAGE,

    // 电影 Ban / 禁忌
    FILM_16,

    // 电影 Obscure / 朦胧
    FILM_3,

    // 电影 B Vol / 电影小清新
    FILM_B_VOL,

    // 电影 Carina / 星座
    FILM_CARINA,

    // 电影 Classic Blue /经典蓝
    FILM_CLASSIC_BLUE,

    // 电影 Cool  Breeze / 凉风
    FILM_COOL_BREEZE,

    // 电影 Cooler / 凉风吹
    FILM_COOLER,

    // 电影 Cryptic Pop / 神秘波普
    FILM_CP_12,

    // 电影 Free Spirit / 无拘无束
    FILM_FREE_SPIRIT,

    // 电影 Grey Light / 灰调
    FILM_GREY_LIGHT,

    // 电影 Lust / 欲火
    FILM_LUST,

    // 电影 Marine / 海平面
    FILM_MARINE,

    // 电影 Nashville /纳什维尔
    FILM_NASHVILLE,

    // 电影 Paprika / 红椒
    FILM_PAPRIKA,

    // 电影 Premium 6 / 甄选特效6
    FILM_PREMIUM_6,

    // 电影 Premium 19 / 甄选特效19
    FILM_PREMIUM_19,

    // 电影 Premium 31 / 甄选特效31
    FILM_PREMIUM_31,

    // 电影 Pro 7 / 高级滤镜7
    FILM_PRO_7,

    // 电影 Rendezvous / 汇合
    FILM_RENDEZVOUS,

    // 电影 Scale / 氛围
    FILM_18,

    // 电影 Night Fate_2 / 夜命运2
    FILM_NIGHT_FATE_2,

    // 电影 Night Fate_6 / 夜命运6
    FILM_NIGHT_FATE_6,

    // 电影 Night Fate_3 / 夜命运3
    FILM_NIGHT_FATE_3,

    // 电影 Toning Evolution / 进化
    FILM_TONING_EVOLUTION,

    // 电影 Toning Hazard / 危险
    FILM_TONING_HAZARD,

    // 电影 Toning Rust / 铁锈
    FILM_TONING_RUST,

    // 电影 Toning Urban Criminal / 城市犯罪
    FILM_TONING_URBAN_CRIMINAL,

    // 电影 Vintage Made Simple / 简单复古
    FILM_VINTAGE_MADE_SIMPLE,

    // 电影 Warm Tones / 暖色
    FILM_WARM_TONES,

    // 美食 Adjust_Tone_Cool_Shadows / 阴影调整
    FOOD_ADJUST_TONE_COOL_SHADOWS,

    // 美食 Brighten_Midtones / 提亮
    FOOD_BRIGHTEN_MIDTONES,

    // 美食 Cali / 钙
    FOOD_CALI,

    // 美食 Contrast_High_Key / 对比度
    FOOD_CONTRAST_HIGH_KEY,

    // 美食 Details_Paint_In_Saturation / 细节
    FOOD_DETAILS_PAINT_IN_SATURATION,

    // 美食 First_Class / 头等舱
    FOOD_FIRST_CLASS,

    // 美食 Gemma / 宝石
    FOOD_GEMMA,

    // 美食 Ice / 冰
    FOOD_ICE,

    // 美食 Luciana / 卢西亚娜
    FOOD_LUCIANA,

    // 美食 Orton / 轨道
    FOOD_ORTON,

    // 美食 Pretty_Peepers / 可爱的眼睛
    FOOD_PRETTY_PEEPERS,

    // 美食 Restore_Color / 恢复色
    FOOD_RESTORE_COLOR,

    // 美食 Cupcake / 纸杯蛋糕
    FOOD_CUPCAKE,

    // 美食 Custard / 蛋奶
    FOOD_CUSTARD,

    // 美食 Ice_Cold / 冰冷
    FOOD_ICE_COLD,

    // 美食 Pasta / 意大利面
    FOOD_PASTA,

    // 美食 Warm_Sharp / 温暖
    FOOD_WARM_SHARP,
}
