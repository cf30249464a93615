/*
 * Fills an SQLite database with a fixed two-level region list kept in static arrays. Each
 * top-level entry has a name and a code. Each lower-level entry also carries the code of the entry
 * it belongs to, so the city table's parent_code values can be matched against the province
 * table's code values. The constructor only hands the open database to the base initializer.
 * insertAll then writes one province row per element of provinces, followed by one city row per
 * element of cities. Each row is built from the array element alone, and rows are written in array
 * order with no lookups or reads in between.
 */
package com.valvilia.bodhisattva.database.init;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.valvilia.bodhisattva.model.ChildCodedItem;
import com.valvilia.bodhisattva.model.SimpleCodedItem;

/**
 * A table initializer whose data lives in public static arrays, so the same lists can be read from
 * the class itself without creating an instance or touching the database. Creating an instance
 * does no work on its own. Rows are written only when insertAll runs, and what it writes is
 * whatever the arrays hold at that moment.
 */
public class RegionTable extends TableInitializer {
    /**
     * Holds 34 name/code pairs. The codes 1001 through 1031 each appear once, followed by 2000,
     * 2001 and 2002. The array is not sorted by code: 广东省 with 1020 comes before 江苏省 with 1011.
     * Because insertAll inserts in array order, any row ids the province table assigns follow this
     * listing rather than the codes. Codes are kept as strings and are passed to the database as
     * strings.
     */
    public static SimpleCodedItem[] provinces = {
            new SimpleCodedItem("北京市", "1001"),
            new SimpleCodedItem("天津市", "1002"),
            new SimpleCodedItem("上海市", "1003"),
            new SimpleCodedItem("重庆市", "1004"),

            new SimpleCodedItem("广东省", "1020"),
            new SimpleCodedItem("江苏省", "1011"),
            new SimpleCodedItem("浙江省", "1012"),
            new SimpleCodedItem("山东省", "1016"),
            new SimpleCodedItem("福建省", "1014"),

            new SimpleCodedItem("湖南省", "1019"),
            new SimpleCodedItem("湖北省", "1018"),
            new SimpleCodedItem("四川省", "1023"),
            new SimpleCodedItem("河南省", "1017"),
            new SimpleCodedItem("河北省", "1005"),

            new SimpleCodedItem("安徽省", "1013"),
            new SimpleCodedItem("黑龙江省", "1010"),
            new SimpleCodedItem("辽宁省", "1008"),
            new SimpleCodedItem("吉林省", "1009"),

            new SimpleCodedItem("内蒙古自治区", "1007"),
            new SimpleCodedItem("新疆自治区", "1031"),
            new SimpleCodedItem("陕西省", "1027"),
            new SimpleCodedItem("山西省", "1006"),
            new SimpleCodedItem("江西省", "1015"),
            new SimpleCodedItem("广西自治区", "1021"),
            new SimpleCodedItem("云南省", "1025"),
            new SimpleCodedItem("贵州省", "1024"),
            new SimpleCodedItem("甘肃省", "1028"),
            new SimpleCodedItem("海南省", "1022"),
            new SimpleCodedItem("宁夏自治区", "1030"),
            new SimpleCodedItem("青海省", "1029"),
            new SimpleCodedItem("西藏自治区", "1026"),

            new SimpleCodedItem("台湾", "2000"),
            new SimpleCodedItem("香港", "2001"),
            new SimpleCodedItem("澳门", "2002"),
    };

    /**
     * Each entry holds a name, the entry's own code and a parent code. Every parent code here
     * matches a code in provinces, and every province has at least one entry. For example, 广州市 has
     * code 196 and parent 1020, which is the code of 广东省. Entries are grouped by parent under
     * header comments, but within a group they are not sorted by code: 南京市 (60) comes before 常州市
     * (45). The four municipalities repeat the province name with codes 1 to 4 under parents 1001
     * to 1004. The last three entries use 2000, 2001 and 2002 as both their own code and their
     * parent.
     */
    public static ChildCodedItem[] cities = {
            // 直辖市
            new ChildCodedItem("北京市", "1", "1001"),
            new ChildCodedItem("天津市", "2", "1002"),
            new ChildCodedItem("上海市", "3", "1003"),
            new ChildCodedItem("重庆市", "4", "1004"),

            // 广东省
            new ChildCodedItem("广州市", "196", "1020"),
            new ChildCodedItem("深圳市", "210", "1020"),
            new ChildCodedItem("东莞市", "191", "1020"),
            new ChildCodedItem("佛山市", "193", "1020"),
            new ChildCodedItem("惠州市", "199", "1020"),
            new ChildCodedItem("江门市", "200", "1020"),
            new ChildCodedItem("梅州市", "204", "1020"),
            new ChildCodedItem("汕头市", "208", "1020"),
            new ChildCodedItem("韶关市", "209", "1020"),
            new ChildCodedItem("湛江市", "219", "1020"),
            new ChildCodedItem("肇庆市", "220", "1020"),
            new ChildCodedItem("中山市", "221", "1020"),
            new ChildCodedItem("珠海市", "1036", "1020"),
            new ChildCodedItem("茂名市", "1094", "1020"),
            new ChildCodedItem("清远市", "1095", "1020"),
            new ChildCodedItem("河源市", "1176", "1020"),
            new ChildCodedItem("汕尾市", "1251", "1020"),
            new ChildCodedItem("潮州市", "1357", "1020"),
            new ChildCodedItem("阳江市", "1417", "1020"),
            new ChildCodedItem("揭阳市", "1427", "1020"),
            new ChildCodedItem("云浮市", "1468", "1020"),

            // 江苏省
            new ChildCodedItem("南京市", "60", "1011"),
            new ChildCodedItem("苏州市", "63", "1011"),
            new ChildCodedItem("常州市", "45", "1011"),
            new ChildCodedItem("连云港市", "59", "1011"),
            new ChildCodedItem("南通市", "61", "1011"),
            new ChildCodedItem("泰州市", "66", "1011"),
            new ChildCodedItem("无锡市", "68", "1011"),
            new ChildCodedItem("徐州市", "71", "1011"),
            new ChildCodedItem("盐城市", "72", "1011"),
            new ChildCodedItem("扬州市", "74", "1011"),
            new ChildCodedItem("镇江市", "78", "1011"),
            new ChildCodedItem("宿迁市", "1391", "1011"),
            new ChildCodedItem("淮安市", "1458", "1011"),

            // 浙江省
            new ChildCodedItem("杭州市", "84", "1012"),
            new ChildCodedItem("宁波市", "95", "1012"),
            new ChildCodedItem("湖州市", "85", "1012"),
            new ChildCodedItem("嘉兴市", "87", "1012"),
            new ChildCodedItem("金华市", "90", "1012"),
            new ChildCodedItem("绍兴市", "102", "1012"),
            new ChildCodedItem("台州市", "105", "1012"),
            new ChildCodedItem("温州市", "108", "1012"),
            new ChildCodedItem("舟山市", "116", "1012"),
            new ChildCodedItem("衢州市", "1162", "1012"),
            new ChildCodedItem("丽水市", "1237", "1012"),

            // 山东省
            new ChildCodedItem("济南市", "142", "1016"),
            new ChildCodedItem("青岛市", "150", "1016"),
            new ChildCodedItem("菏泽市", "141", "1016"),
            new ChildCodedItem("济宁市", "143", "1016"),
            new ChildCodedItem("临沂市", "147", "1016"),
            new ChildCodedItem("泰安市", "154", "1016"),
            new ChildCodedItem("威海市", "155", "1016"),
            new ChildCodedItem("潍坊市", "156", "1016"),
            new ChildCodedItem("烟台市", "157", "1016"),
            new ChildCodedItem("淄博市", "162", "1016"),
            new ChildCodedItem("聊城市", "1214", "1016"),
            new ChildCodedItem("德州市", "1230", "1016"),
            new ChildCodedItem("日照市", "1274", "1016"),
            new ChildCodedItem("东营市", "1279", "1016"),
            new ChildCodedItem("滨州市", "1298", "1016"),
            new ChildCodedItem("枣庄市", "1435", "1016"),
            new ChildCodedItem("莱芜市", "1464", "1016"),

            // 福建省
            new ChildCodedItem("福州市", "125", "1014"),
            new ChildCodedItem("厦门市", "132", "1014"),
            new ChildCodedItem("莆田市", "127", "1014"),
            new ChildCodedItem("泉州市", "128", "1014"),
            new ChildCodedItem("三明市", "129", "1014"),
            new ChildCodedItem("南平市", "1206", "1014"),
            new ChildCodedItem("漳州市", "1275", "1014"),
            new ChildCodedItem("龙岩市", "1408", "1014"),
            new ChildCodedItem("宁德市", "1462", "1014"),

            // 四川省
            new ChildCodedItem("成都市", "228", "1023"),
            new ChildCodedItem("绵阳市", "237", "1023"),
            new ChildCodedItem("南充市", "239", "1023"),
            new ChildCodedItem("攀枝花市", "242", "1023"),
            new ChildCodedItem("遂宁市", "243", "1023"),
            new ChildCodedItem("雅安市", "245", "1023"),
            new ChildCodedItem("自贡市", "247", "1023"),
            new ChildCodedItem("巴中市", "1044", "1023"),
            new ChildCodedItem("德阳市", "1058", "1023"),
            new ChildCodedItem("眉山市", "1126", "1023"),
            new ChildCodedItem("广安市", "1153", "1023"),
            new ChildCodedItem("宜宾市", "1221", "1023"),
            new ChildCodedItem("内江市", "1313", "1023"),
            new ChildCodedItem("泸州市", "1326", "1023"),
            new ChildCodedItem("达州市", "1351", "1023"),
            new ChildCodedItem("乐山市", "1356", "1023"),
            new ChildCodedItem("广元市", "1367", "1023"),
            new ChildCodedItem("资阳市", "1487", "1023"),
            new ChildCodedItem("阿坝藏族羌族自治州", "1488", "1023"),
            new ChildCodedItem("甘孜藏族自治州", "1489", "1023"),
            new ChildCodedItem("凉山彝族自治州", "1490", "1023"),

            // 湖南省
            new ChildCodedItem("长沙市", "185", "1019"),
            new ChildCodedItem("郴州市", "186", "1019"),
            new ChildCodedItem("株洲市", "187", "1019"),
            new ChildCodedItem("衡阳市", "1047", "1019"),
            new ChildCodedItem("湘潭市", "1051", "1019"),
            new ChildCodedItem("常德市", "1052", "1019"),
            new ChildCodedItem("益阳市", "1112", "1019"),
            new ChildCodedItem("岳阳市", "1127", "1019"),
            new ChildCodedItem("邵阳市", "1141", "1019"),
            new ChildCodedItem("怀化市", "1167", "1019"),
            new ChildCodedItem("永州市", "1286", "1019"),
            new ChildCodedItem("张家界市", "1296", "1019"),
            new ChildCodedItem("娄底市", "1466", "1019"),
            new ChildCodedItem("湘西土家族苗族自治州", "1467", "1019"),

            // 湖北省
            new ChildCodedItem("武汉市", "181", "1018"),
            new ChildCodedItem("宜昌市", "184", "1018"),
            new ChildCodedItem("黄冈市", "175", "1018"),
            new ChildCodedItem("荆门市", "177", "1018"),
            new ChildCodedItem("潜江市", "179", "1018"),
            new ChildCodedItem("襄樊市", "182", "1018"),
            new ChildCodedItem("十堰市", "1066", "1018"),
            new ChildCodedItem("鄂州市", "1106", "1018"),
            new ChildCodedItem("黄石市", "1121", "1018"),
            new ChildCodedItem("荆州市", "1122", "1018"),
            new ChildCodedItem("咸宁市", "1181", "1018"),
            new ChildCodedItem("孝感市", "1285", "1018"),
            new ChildCodedItem("随州市", "1325", "1018"),
            new ChildCodedItem("恩施土家族苗族自治州", "1405", "1018"),
            new ChildCodedItem("仙桃市", "1437", "1018"),
            new ChildCodedItem("天门市", "1552", "1018"),
            new ChildCodedItem("神农架林区", "1553", "1018"),

            // 河南省
            new ChildCodedItem("郑州市", "174", "1017"),
            new ChildCodedItem("洛阳市", "167", "1017"),
            new ChildCodedItem("开封市", "165", "1017"),
            new ChildCodedItem("焦作市", "164", "1017"),
            new ChildCodedItem("漯河市", "168", "1017"),
            new ChildCodedItem("南阳市", "169", "1017"),
            new ChildCodedItem("平顶山市", "170", "1017"),
            new ChildCodedItem("商丘市", "171", "1017"),
            new ChildCodedItem("信阳市", "172", "1017"),
            new ChildCodedItem("濮阳市", "1096", "1017"),
            new ChildCodedItem("许昌市", "1107", "1017"),
            new ChildCodedItem("安阳市", "1179", "1017"),
            new ChildCodedItem("新乡市", "1240", "1017"),
            new ChildCodedItem("周口市", "1329", "1017"),
            new ChildCodedItem("鹤壁市", "1383", "1017"),
            new ChildCodedItem("三门峡市", "1415", "1017"),
            new ChildCodedItem("驻马店市", "1465", "1017"),
            new ChildCodedItem("济源市", "1560", "1017"),

            // 河北省
            new ChildCodedItem("石家庄市", "19", "1005"),
            new ChildCodedItem("保定市", "6", "1005"),
            new ChildCodedItem("沧州市", "7", "1005"),
            new ChildCodedItem("邯郸市", "11", "1005"),
            new ChildCodedItem("衡水市", "12", "1005"),
            new ChildCodedItem("廊坊市", "14", "1005"),
            new ChildCodedItem("秦皇岛市", "16", "1005"),
            new ChildCodedItem("唐山市", "20", "1005"),
            new ChildCodedItem("邢台市", "22", "1005"),
            new ChildCodedItem("张家口市", "1043", "1005"),
            new ChildCodedItem("承德市", "1185", "1005"),

            // 安徽省
            new ChildCodedItem("合肥市", "121", "1013"),
            new ChildCodedItem("安庆市", "118", "1013"),
            new ChildCodedItem("蚌埠市", "119", "1013"),
            new ChildCodedItem("阜阳市", "120", "1013"),
            new ChildCodedItem("黄山市", "122", "1013"),
            new ChildCodedItem("马鞍山市", "123", "1013"),
            new ChildCodedItem("巢湖市", "1068", "1013"),
            new ChildCodedItem("铜陵市", "1078", "1013"),
            new ChildCodedItem("六安市", "1080", "1013"),
            new ChildCodedItem("滁州市", "1170", "1013"),
            new ChildCodedItem("芜湖市", "1194", "1013"),
            new ChildCodedItem("淮南市", "1316", "1013"),
            new ChildCodedItem("亳州市", "1324", "1013"),
            new ChildCodedItem("淮北市", "1387", "1013"),
            new ChildCodedItem("宿州市", "1459", "1013"),
            new ChildCodedItem("池州市", "1460", "1013"),
            new ChildCodedItem("宣城市", "1461", "1013"),

            // 黑龙江省
            new ChildCodedItem("哈尔滨市", "41", "1010"),
            new ChildCodedItem("大庆市", "39", "1010"),
            new ChildCodedItem("伊春市", "1041", "1010"),
            new ChildCodedItem("鸡西市", "1067", "1010"),
            new ChildCodedItem("牡丹江市", "1110", "1010"),
            new ChildCodedItem("齐齐哈尔市", "1151", "1010"),
            new ChildCodedItem("佳木斯市", "1388", "1010"),
            new ChildCodedItem("鹤岗市", "1452", "1010"),
            new ChildCodedItem("双鸭山市", "1453", "1010"),
            new ChildCodedItem("七台河市", "1454", "1010"),
            new ChildCodedItem("黑河市", "1455", "1010"),
            new ChildCodedItem("绥化市", "1456", "1010"),
            new ChildCodedItem("大兴安岭地区", "1457", "1010"),

            // 辽宁省
            new ChildCodedItem("沈阳市", "35", "1008"),
            new ChildCodedItem("大连市", "1042", "1008"),
            new ChildCodedItem("鞍山市", "1104", "1008"),
            new ChildCodedItem("抚顺市", "1207", "1008"),
            new ChildCodedItem("本溪市", "1432", "1008"),
            new ChildCodedItem("铁岭市", "36", "1008"),
            new ChildCodedItem("丹东市", "1402", "1008"),
            new ChildCodedItem("锦州市", "1266", "1008"),
            new ChildCodedItem("营口市", "37", "1008"),
            new ChildCodedItem("阜新市", "1061", "1008"),
            new ChildCodedItem("辽阳市", "1069", "1008"),
            new ChildCodedItem("盘锦市", "1119", "1008"),
            new ChildCodedItem("朝阳市", "1368", "1008"),
            new ChildCodedItem("葫芦岛市", "1389", "1008"),

            // 吉林省
            new ChildCodedItem("长春市", "38", "1009"),
            new ChildCodedItem("延边朝鲜族自治州", "1048", "1009"),
            new ChildCodedItem("辽源市", "1103", "1009"),
            new ChildCodedItem("吉林市", "1123", "1009"),
            new ChildCodedItem("四平市", "1195", "1009"),
            new ChildCodedItem("白城市", "1362", "1009"),
            new ChildCodedItem("通化市", "1395", "1009"),
            new ChildCodedItem("白山市", "1450", "1009"),
            new ChildCodedItem("松原市", "1451", "1009"),

            // 内蒙古自治区
            new ChildCodedItem("呼和浩特市", "29", "1007"),
            new ChildCodedItem("通辽市", "30", "1007"),
            new ChildCodedItem("包头市", "1226", "1007"),
            new ChildCodedItem("乌海市", "1332", "1007"),
            new ChildCodedItem("赤峰市", "1434", "1007"),
            new ChildCodedItem("鄂尔多斯市", "1443", "1007"),
            new ChildCodedItem("呼伦贝尔市", "1444", "1007"),
            new ChildCodedItem("巴彦淖尔市", "1445", "1007"),
            new ChildCodedItem("乌兰察布市", "1446", "1007"),
            new ChildCodedItem("兴安盟", "1447", "1007"),
            new ChildCodedItem("锡林郭勒盟", "1448", "1007"),
            new ChildCodedItem("阿拉善盟", "1449", "1007"),

            // 新疆自治区
            new ChildCodedItem("乌鲁木齐市", "258", "1031"),
            new ChildCodedItem("克拉玛依市", "1539", "1031"),
            new ChildCodedItem("吐鲁番地区", "1540", "1031"),
            new ChildCodedItem("哈密地区", "1339", "1031"),
            new ChildCodedItem("昌吉回族自治州", "1545", "1031"),
            new ChildCodedItem("博尔塔拉蒙古自治州", "1546", "1031"),
            new ChildCodedItem("巴音郭楞蒙古自治州", "1544", "1031"),
            new ChildCodedItem("伊犁哈萨克自治州", "1547", "1031"),
            new ChildCodedItem("克孜勒苏柯尔克孜自治州", "1543", "1031"),
            new ChildCodedItem("阿克苏地区", "1267", "1031"),
            new ChildCodedItem("和田地区", "1541", "1031"),
            new ChildCodedItem("喀什地区", "1542", "1031"),
            new ChildCodedItem("塔城地区", "1548", "1031"),
            new ChildCodedItem("阿勒泰地区", "1549", "1031"),
            new ChildCodedItem("石河子市", "1550", "1031"),
            new ChildCodedItem("阿拉尔市", "1550", "1031"),
            new ChildCodedItem("图木舒克市", "1550", "1031"),
            new ChildCodedItem("五家渠市", "1550", "1031"),

            // 陕西省
            new ChildCodedItem("西安市", "254", "1027"),
            new ChildCodedItem("宝鸡市", "252", "1027"),
            new ChildCodedItem("汉中市", "253", "1027"),
            new ChildCodedItem("咸阳市", "1087", "1027"),
            new ChildCodedItem("渭南市", "1416", "1027"),
            new ChildCodedItem("榆林市", "1514", "1027"),
            new ChildCodedItem("安康市", "1515", "1027"),
            new ChildCodedItem("商洛市", "1516", "1027"),
            new ChildCodedItem("铜川市", "1517", "1027"),
            new ChildCodedItem("延安市", "1518", "1027"),

            // 山西省
            new ChildCodedItem("太原市", "26", "1006"),
            new ChildCodedItem("大同市", "23", "1006"),
            new ChildCodedItem("晋城市", "24", "1006"),
            new ChildCodedItem("朔州市", "25", "1006"),
            new ChildCodedItem("运城市", "27", "1006"),
            new ChildCodedItem("长治市", "1346", "1006"),
            new ChildCodedItem("临汾市", "1420", "1006"),
            new ChildCodedItem("阳泉市", "1439", "1006"),
            new ChildCodedItem("晋中市", "1440", "1006"),
            new ChildCodedItem("忻州市", "1441", "1006"),
            new ChildCodedItem("吕梁市", "1442", "1006"),

            // 江西省
            new ChildCodedItem("南昌市", "137", "1015"),
            new ChildCodedItem("抚州市", "134", "1015"),
            new ChildCodedItem("赣州市", "135", "1015"),
            new ChildCodedItem("景德镇市", "136", "1015"),
            new ChildCodedItem("上饶市", "138", "1015"),
            new ChildCodedItem("宜春市", "140", "1015"),
            new ChildCodedItem("九江市", "1038", "1015"),
            new ChildCodedItem("萍乡市", "1050", "1015"),
            new ChildCodedItem("吉安市", "1053", "1015"),
            new ChildCodedItem("新余市", "1369", "1015"),
            new ChildCodedItem("鹰潭市", "1463", "1015"),

            // 广西自治区
            new ChildCodedItem("南宁市", "225", "1021"),
            new ChildCodedItem("北海市", "223", "1021"),
            new ChildCodedItem("柳州市", "224", "1021"),
            new ChildCodedItem("玉林市", "226", "1021"),
            new ChildCodedItem("桂林市", "1039", "1021"),
            new ChildCodedItem("贵港市", "1071", "1021"),
            new ChildCodedItem("梧州市", "1172", "1021"),
            new ChildCodedItem("防城港市", "1373", "1021"),
            new ChildCodedItem("钦州市", "1469", "1021"),
            new ChildCodedItem("百色市", "1470", "1021"),
            new ChildCodedItem("贺州市", "1471", "1021"),
            new ChildCodedItem("河池市", "1472", "1021"),
            new ChildCodedItem("来宾市", "1473", "1021"),
            new ChildCodedItem("崇左市", "1474", "1021"),

            // 云南省
            new ChildCodedItem("昆明市", "249", "1025"),
            new ChildCodedItem("玉溪市", "250", "1025"),
            new ChildCodedItem("曲靖市", "1390", "1025"),
            new ChildCodedItem("保山市", "1495", "1025"),
            new ChildCodedItem("昭通市", "1496", "1025"),
            new ChildCodedItem("丽江市", "1497", "1025"),
            new ChildCodedItem("普洱市", "1498", "1025"),
            new ChildCodedItem("临沧市", "1507", "1025"),
            new ChildCodedItem("文山壮族苗族自治州", "1499", "1025"),
            new ChildCodedItem("红河哈尼族彝族自治州", "1500", "1025"),
            new ChildCodedItem("西双版纳傣族自治州", "1501", "1025"),
            new ChildCodedItem("楚雄彝族自治州", "1502", "1025"),   // 全称
            new ChildCodedItem("大理白族自治州", "1503", "1025"),
            new ChildCodedItem("德宏傣族景颇族自治州", "1504", "1025"),
            new ChildCodedItem("怒江傈僳族自治州", "1505", "1025"),
            new ChildCodedItem("迪庆藏族自治州", "1506", "1025"),

            // 贵州省
            new ChildCodedItem("贵阳市", "248", "1024"),
            new ChildCodedItem("遵义市", "1045", "1024"),
            new ChildCodedItem("六盘水市", "1494", "1024"),
            new ChildCodedItem("毕节地区", "1255", "1024"),
            new ChildCodedItem("铜仁地区", "1322", "1024"),
            new ChildCodedItem("安顺市", "1425", "1024"),
            new ChildCodedItem("黔西南布依族苗族自治州", "1491", "1024"),
            new ChildCodedItem("黔东南苗族侗族自治州", "1492", "1024"),
            new ChildCodedItem("黔南布依族苗族自治州", "1493", "1024"),

            // 甘肃省
            new ChildCodedItem("兰州市", "255", "1028"),
            new ChildCodedItem("白银市", "1180", "1028"),
            new ChildCodedItem("嘉峪关市", "1277", "1028"),
            new ChildCodedItem("定西市", "1360", "1028"),
            new ChildCodedItem("天水市", "1429", "1028"),
            new ChildCodedItem("武威市", "1520", "1028"),
            new ChildCodedItem("张掖市", "1521", "1028"),
            new ChildCodedItem("平凉市", "1522", "1028"),
            new ChildCodedItem("酒泉市", "1523", "1028"),
            new ChildCodedItem("庆阳市", "1524", "1028"),
            new ChildCodedItem("陇南市", "1526", "1028"),
            new ChildCodedItem("临夏回族自治州", "1527", "1028"),
            new ChildCodedItem("甘南藏族自治州", "1528", "1028"),
            new ChildCodedItem("金昌市", "1529", "1028"),

            // 海南省
            new ChildCodedItem("海口市", "227", "1022"),
            new ChildCodedItem("三亚市", "1199", "1022"),
            new ChildCodedItem("万宁市", "1168", "1022"),
            new ChildCodedItem("儋州市", "1188", "1022"),
            new ChildCodedItem("琼海市", "1196", "1022"),
            new ChildCodedItem("文昌市", "1197", "1022"),
            new ChildCodedItem("五指山市", "1475", "1022"),
            new ChildCodedItem("东方市", "1476", "1022"),
            new ChildCodedItem("临高县", "1477", "1022"),
            new ChildCodedItem("澄迈县", "1478", "1022"),
            new ChildCodedItem("定安县", "1479", "1022"),
            new ChildCodedItem("屯昌县", "1480", "1022"),
            new ChildCodedItem("昌江黎族自治县", "1481", "1022"),
            new ChildCodedItem("白沙黎族自治县", "1482", "1022"),
            new ChildCodedItem("琼中黎族苗族自治县", "1483", "1022"),
            new ChildCodedItem("陵水黎族自治县", "1484", "1022"),
            new ChildCodedItem("保亭黎族苗族自治县", "1485", "1022"),
            new ChildCodedItem("乐东黎族自治县", "1486", "1022"),

            // 宁夏自治区
            new ChildCodedItem("银川市", "257", "1030"),
            new ChildCodedItem("吴忠市", "1342", "1030"),
            new ChildCodedItem("石嘴山市", "1537", "1030"),
            new ChildCodedItem("固原市", "1538", "1030"),
            new ChildCodedItem("中卫市", "1565", "1030"),

            // 青海省
            new ChildCodedItem("西宁市", "256", "1029"),
            new ChildCodedItem("海东地区", "1530", "1029"),
            new ChildCodedItem("海北藏族自治州", "1531", "1029"),
            new ChildCodedItem("黄南藏族自治州", "1532", "1029"),
            new ChildCodedItem("海南藏族自治州", "1533", "1029"),
            new ChildCodedItem("果洛藏族自治州", "1534", "1029"),
            new ChildCodedItem("玉树藏族自治州", "1535", "1029"),
            new ChildCodedItem("海西蒙古族藏族自治州", "1536", "1029"),

            // 西藏自治区
            new ChildCodedItem("拉萨市", "251", "1026"),
            new ChildCodedItem("昌都地区", "1508", "1026"),
            new ChildCodedItem("山南地区", "1509", "1026"),
            new ChildCodedItem("日喀则地区", "1510", "1026"),
            new ChildCodedItem("那曲地区", "1511", "1026"),
            new ChildCodedItem("阿里地区", "1512", "1026"),
            new ChildCodedItem("林芝地区", "1513", "1026"),

            // 台湾
            new ChildCodedItem("台湾", "2000", "2000"),
            // 香港
            new ChildCodedItem("香港", "2001", "2001"),
            // 澳门
            new ChildCodedItem("澳门", "2002", "2002"),
    };

    /**
     * Lower-level entries for the four parents 1001 to 1004 only. The third value is the province
     * code, not the code of a city row. 东城区 has parent 1001, which is the code of 北京市 in
     * provinces, while the city row for 北京市 has code 1. District codes also reuse small numbers
     * that appear as city codes: 海淀区 has code 4, and so does the city entry 重庆市. A code here
     * therefore only has meaning alongside its parent code and this array.
     */
    public static ChildCodedItem[] districts = {

            new ChildCodedItem("东城区", "1", "1001"),
            new ChildCodedItem("西城区", "2", "1001"),
            new ChildCodedItem("朝阳区", "3", "1001"),
            new ChildCodedItem("海淀区", "4", "1001"),
            new ChildCodedItem("丰台区", "5", "1001"),
            new ChildCodedItem("石景山区", "6", "1001"),
            new ChildCodedItem("房山区", "7", "1001"),
            new ChildCodedItem("通州区", "8", "1001"),
            new ChildCodedItem("顺义区", "9", "1001"),
            new ChildCodedItem("大兴区", "10", "1001"),
            new ChildCodedItem("昌平区", "11", "1001"),
            new ChildCodedItem("平谷区", "12", "1001"),
            new ChildCodedItem("怀柔区", "13", "1001"),
            new ChildCodedItem("门头沟区", "14", "1001"),
            new ChildCodedItem("密云县", "15", "1001"),
            new ChildCodedItem("延庆县", "16", "1001"),

            new ChildCodedItem("和平区", "30", "1002"),
            new ChildCodedItem("河西区", "31", "1002"),
            new ChildCodedItem("河东区", "32", "1002"),
            new ChildCodedItem("红桥区", "33", "1002"),
            new ChildCodedItem("南开区", "34", "1002"),
            new ChildCodedItem("河北区", "35", "1002"),
            new ChildCodedItem("西青区", "36", "1002"),
            new ChildCodedItem("津南区", "37", "1002"),
            new ChildCodedItem("滨海新区", "38", "1002"),
            new ChildCodedItem("北辰区", "39", "1002"),
            new ChildCodedItem("东丽区", "40", "1002"),
            new ChildCodedItem("武清区", "41", "1002"),
            new ChildCodedItem("宝坻县", "42", "1002"),
            new ChildCodedItem("静海县", "43", "1002"),
            new ChildCodedItem("宁河县", "44", "1002"),
            new ChildCodedItem("武清县", "45", "1002"),

            new ChildCodedItem("浦东新区", "50", "1003"),
            new ChildCodedItem("长宁区", "51", "1003"),
            new ChildCodedItem("宝山区", "52", "1003"),
            new ChildCodedItem("青浦区", "53", "1003"),
            new ChildCodedItem("黄浦区", "54", "1003"),
            new ChildCodedItem("普陀区", "55", "1003"),
            new ChildCodedItem("徐汇区", "56", "1003"),
            new ChildCodedItem("闵行区", "57", "1003"),
            new ChildCodedItem("奉贤区", "58", "1003"),
            new ChildCodedItem("卢湾区", "59", "1003"),
            new ChildCodedItem("闸北区", "60", "1003"),
            new ChildCodedItem("嘉定区", "61", "1003"),
            new ChildCodedItem("静安区", "62", "1003"),
            new ChildCodedItem("虹口区", "63", "1003"),
            new ChildCodedItem("金山区", "64", "1003"),
            new ChildCodedItem("杨浦区", "65", "1003"),
            new ChildCodedItem("松江区", "66", "1003"),
            new ChildCodedItem("崇明县", "67", "1003"),

            new ChildCodedItem("万州区", "4", "1004"),
            new ChildCodedItem("涪陵区", "4", "1004"),
            new ChildCodedItem("渝中区", "4", "1004"),
            new ChildCodedItem("大渡口区", "4", "1004"),
            new ChildCodedItem("江北区", "4", "1004"),
            new ChildCodedItem("沙坪坝区", "4", "1004"),
            new ChildCodedItem("九龙坡区", "4", "1004"),
            new ChildCodedItem("南岸区", "4", "1004"),
            new ChildCodedItem("北碚区", "4", "1004"),
            new ChildCodedItem("万盛区", "4", "1004"),
            new ChildCodedItem("双桥区", "4", "1004"),
            new ChildCodedItem("渝北区", "4", "1004"),
            new ChildCodedItem("巴南区", "4", "1004"),
            new ChildCodedItem("黔江区", "4", "1004"),
            new ChildCodedItem("长寿区", "4", "1004"),
            new ChildCodedItem("江津市", "4", "1004"),
            new ChildCodedItem("合川市", "4", "1004"),
            new ChildCodedItem("永川市", "4", "1004"),
            new ChildCodedItem("南川市", "4", "1004"),
            new ChildCodedItem("綦江县", "4", "1004"),
            new ChildCodedItem("潼南县", "4", "1004"),
            new ChildCodedItem("铜梁县", "4", "1004"),
            new ChildCodedItem("大足县", "4", "1004"),
            new ChildCodedItem("荣昌县", "4", "1004"),
            new ChildCodedItem("璧山县", "4", "1004"),
            new ChildCodedItem("梁平县", "4", "1004"),
            new ChildCodedItem("城口县", "4", "1004"),
            new ChildCodedItem("丰都县", "4", "1004"),
            new ChildCodedItem("垫江县", "4", "1004"),
            new ChildCodedItem("武隆县", "4", "1004"),
            new ChildCodedItem("忠县", "4", "1004"),
            new ChildCodedItem("开县", "4", "1004"),
            new ChildCodedItem("云阳县", "4", "1004"),
            new ChildCodedItem("奉节县", "4", "1004"),
            new ChildCodedItem("巫山县", "4", "1004"),
            new ChildCodedItem("巫溪县", "4", "1004"),
            new ChildCodedItem("石柱土家族自治县", "4", "1004"),
            new ChildCodedItem("秀山土家族苗族自治县", "4", "1004"),
            new ChildCodedItem("酉阳土家族苗族自治县", "4", "1004"),
            new ChildCodedItem("彭水苗族土家族自治县", "4", "1004"),
    };

    /**
     * Construction only stores the handle through the base class. No rows are written until
     * insertAll runs, so the SQLiteDatabase must still be open at that later point. SQLiteDatabase
     * rejects operations on a closed database with an IllegalStateException.
     */
    public RegionTable(Context context, SQLiteDatabase db) {
        // Passes the handle to the TableInitializer constructor. insertAll later writes through
        // the inherited database field.
        super(db);
    }

    /**
     * Makes one insert per array element: provinces first, then cities. SQLiteDatabase.insert
     * returns the new row id, or -1 when the row cannot be written; it does not throw in that
     * case. The results are not kept, so a rejected row leaves no trace here and the loop moves on
     * to the next element. Unless the caller has a transaction open around this call, each insert
     * commits on its own. A failure part way through therefore leaves the rows written before it
     * in place.
     */
    public void insertAll() {
        // The province loop runs to completion before the city loop starts. So when a city row
        // with a given parent_code is inserted, the province row carrying that code has already
        // been attempted. For example, the row for 1020 goes in before 广州市, whose parent_code is
        // 1020.
        for (SimpleCodedItem province : provinces) {
            // A new ContentValues for each element means every insert carries exactly the keys put
            // below it, and no values are shared between rows.
            ContentValues cv = new ContentValues();
            // The keys name, code and parent_code are used as column names of the target table. If
            // a key has no matching column, that single insert fails and returns -1 instead of
            // adding a row.
            cv.put("name", province.getName());
            // Stores the code string exactly as it appears in the array, for example "1020" for
            // 广东省. City rows refer to this same value in their parent_code column.
            cv.put("code", province.getCode());
            // Passing null as the nullColumnHack is acceptable because cv always holds two values
            // here. SQLite cannot insert a row with no columns, and the hack argument only comes
            // into play when the values are empty.
            database.insert("province", null, cv);
        }

        // The city loop follows the same per-element pattern, with one additional column linking
        // each row to its province code.
        for (ChildCodedItem city : cities) {
            // Gets a fresh set of values for this element, just as the province loop does, so
            // nothing from the previous city row carries over.
            ContentValues cv = new ContentValues();
            cv.put("name", city.getName());
            // The city's own code, for example "196" for 广州市. For the last three entries it equals
            // the parent code, so their code column matches a province code.
            cv.put("code", city.getCode());
            // This is the link to the province table. 广州市 stores "1020" here, which matches the
            // code of the 广东省 row written by the first loop. Nothing is checked at this point: the
            // value is taken as given from the array.
            cv.put("parent_code", city.getParentCode());
            // As with the province insert, null for nullColumnHack is acceptable because cv always
            // holds three values, never an empty row.
            database.insert("city", null, cv);
        }
    }
}
