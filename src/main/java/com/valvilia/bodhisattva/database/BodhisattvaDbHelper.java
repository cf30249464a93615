/*
 * Creates and rebuilds the app's local SQLite store, called "bodhisattva.db", on top of Android's
 * SQLiteOpenHelper. The helper opens the file lazily and compares its stored version with the
 * version passed to super. On a fresh file it calls onCreate, which issues one CREATE TABLE IF NOT
 * EXISTS per table and then hands the same open handle to DatabaseInitializer. On a lower stored
 * version it calls onUpgrade, which drops every table onCreate declares and runs onCreate again.
 * The result is empty tables plus whatever the initializer adds, not a migration.
 */
package com.valvilia.bodhisattva.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valvilia.bodhisattva.database.init.DatabaseInitializer;

/**
 * The caller supplies only a Context; the file name and version are fixed here, so every instance
 * opens the same database file.
 */
public class BodhisattvaDbHelper extends SQLiteOpenHelper {

    /**
     * Kept so that onCreate, which can run long after construction (on the first
     * getReadableDatabase or getWritableDatabase call), can still pass a Context to
     * DatabaseInitializer.
     */
    private Context context;

    public BodhisattvaDbHelper(Context context) {
        // A null cursor factory means the platform's default cursors are used. The version must be
        // at least 1, and raising it is what triggers onUpgrade on devices that already have the
        // file. For example, a device storing a lower version gets a full drop and rebuild on next
        // open; an equal version calls neither callback; a fresh install calls only onCreate.
        super(context, "bodhisattva.db", null, 2016039999);
        this.context = context;
    }

    /**
     * Every table uses "_id INTEGER PRIMARY KEY", which in SQLite aliases the rowid. An insert
     * that leaves _id out therefore gets a generated value, usually one above the current maximum;
     * with rows 1, 2 and 5, the next is 6. That name also matches the _id column Android's cursor
     * adapters look for. No column is declared NOT NULL, UNIQUE or as a foreign key. Repeated
     * server ids such as wid, pid or tid can therefore be inserted twice, and links such as
     * city.parent_code to province.code hold only by convention. Columns marked INTEGER for flags
     * and counts are plain SQLite integers, since SQLite has no boolean type.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //微店表
        db.execSQL("CREATE TABLE IF NOT EXISTS all_weidians("           //表名
                + "_id INTEGER PRIMARY KEY,"                            //id编号
                + "wid TEXT,"                                           //微店id
                + "mid TEXT,"                                           //会员id
                + "author TEXT,"                                        //微店主名
                + "author_photo TEXT,"                                  //微店主头像
                + "address TEXT,"                                       //微店地址
                + "title TEXT,"                                         //微店名称
                + "city TEXT,"                                          //所在城市
                + "photo TEXT,"                                         //微店照片
                + "category_id TEXT,"                                   //微店所属行业
                + "category_name TEXT,"                                 //微店所属行业
                + "notice TEXT,"                                        //微店公告
                + "telephone TEXT,"                                     //电话号码
                + "pictures TEXT,"                                      //图片
                + "createtime TEXT "                                    //发表时间
                + ")");
        // 微店产品分类表
        db.execSQL("CREATE TABLE IF NOT EXISTS weidian_category("
                + "_id INTEGER PRIMARY KEY,"
                + "cid TEXT,"
                + "title TEXT,"
                + "picture TEXT "
                + ")");
        // 播放历史记录表
        db.execSQL("CREATE TABLE IF NOT EXISTS history("
                + "_id INTEGER PRIMARY KEY,"
                + "menu_id TEXT,"
                + "menu_title TEXT,"
                + "secondary_title TEXT,"
                + "url TEXT,"
                + "play_seconds INTEGER,"
                + "seek_position INTEGER"
                + ")");
        // 收货地址
        db.execSQL("CREATE TABLE IF NOT EXISTS kobo_shipaddr("
                + "_id INTEGER PRIMARY KEY,"
                + "server_id TEXT,"
                + "receiver TEXT,"
                + "phone TEXT,"
                + "province TEXT,"
                + "city TEXT,"
                + "detail_address TEXT,"
                + "is_default INTEGER"
                + ")");
        // 媒体菜单表
        db.execSQL("CREATE TABLE IF NOT EXISTS media_menu("
                + "_id INTEGER PRIMARY KEY,"
                + "title TEXT,"
                + "menu_id TEXT,"
                + "live_video INTEGER,"
                + "hd_video INTEGER,"
                + "sec_pid TEXT,"
                + "sec_cid INTEGER,"
                + "sec_mp3 INTEGER,"
                + "sec_mp4 INTEGER,"
                + "parent_id INTEGER"
                + ")");
        // 记录词句表
        db.execSQL("CREATE TABLE IF NOT EXISTS book_marker("
                + "_id INTEGER PRIMARY KEY,"
                + "title TEXT,"
                + "serial_id TEXT,"
                + "category_name TEXT,"
                + "assert_file INTEGER,"
                + "sdcard_path TEXT,"
                + "file_url TEXT,"
                + "book_markwords INTEGER,"
                + "book_bufstart INTEGER"
                + ")");
        //专家栏目、专家团队
        db.execSQL("CREATE TABLE IF NOT EXISTS all_temps("              //表名
                + "_id INTEGER PRIMARY KEY,"                            //id编号
                + "tid TEXT,"                                           //专家id
                + "name TEXT,"                                          //专家名称
                + "photo TEXT,"                                         //专家照片
                + "coordinate TEXT,"                                    //经纬度
                + "province TEXT,"                                      //所在省份
                + "city TEXT,"                                          //所在城市
                + "city_area TEXT,"                                     //所在区县
                + "address TEXT,"                                       //所在街道
                + "mobile TEXT,"                                        //联系电话
                + "category TEXT,"                                      //专家类别
                + "distance TEXT,"                                      //与用户距离
                + "open_time TEXT,"                                     //开放时间
                + "category_sect TEXT,"                                 //专修项目
                + "description TEXT"                                    //描述信息
                + ")");
        //话题关注表
        db.execSQL("CREATE TABLE IF NOT EXISTS all_topics("             //表名
                + "_id INTEGER PRIMARY KEY,"                            //id编号
                + "pid TEXT,"                                           //帖子id
                + "mid TEXT,"                                           //会员id
                + "author TEXT,"                                        //发表者
                + "digest TEXT,"                                        //摘要描述
                + "author_photo TEXT,"                                  //发表者头像
                + "title TEXT,"                                         //帖子标题
                + "content TEXT,"                                       //帖子内容
                + "pictures TEXT,"                                      //图片
                + "is_praise INTEGER,"                                  //我是否点赞
                + "praisecount INTEGER,"                                //点赞次数
                + "commentcount INTEGER,"                               //评论次数
                + "sharecount INTEGER,"                                 //分享次数
                + "visitcount INTEGER,"                                 //浏览次数
                + "createtime TEXT "                                    //发表时间
                + ")");
        //问题表
        db.execSQL("CREATE TABLE IF NOT EXISTS all_questions("          //表名
                + "_id INTEGER PRIMARY KEY,"                            //id编号
                + "pid TEXT,"                                           //帖子id
                + "mid TEXT,"                                           //会员id
                + "author TEXT,"                                        //发表者
                + "author_photo TEXT,"                                  //发表者头像
                + "sex INTEGER,"                                        //发表者性别
                + "birthday TEXT,"                                      //发表者生日
                + "level INTEGER,"                                      //发表者等级
                + "title TEXT,"                                         //帖子标题
                + "content TEXT,"                                       //帖子内容
                + "pictures TEXT,"                                      //图片
                + "commentcount INTEGER,"                               //评论次数
                + "question_type INTEGER,"                              //话题类别
                + "createtime TEXT "                                    //发表时间
                + ")");
        //精品表
        db.execSQL("CREATE TABLE IF NOT EXISTS all_products("           //表名
                + "_id INTEGER PRIMARY KEY,"                            //id编号
                + "digest TEXT,"                                        //内容摘要
                + "pid TEXT,"                                           //帖子id
                + "mid TEXT,"                                           //会员id
                + "author TEXT,"                                        //发表者
                + "author_detail TEXT,"                                 //发表者描述
                + "author_photo TEXT,"                                  //发表者头像
                + "sex INTEGER,"                                        //发表者性别
                + "my_praise INTEGER,"                                  //是否我已点赞
                + "my_attention INTEGER,"                               //是否我已关注
                + "my_favorite INTEGER,"                                //是否我已收藏
                + "sort_type INTEGER,"                                  //话题类别
                + "birthday TEXT,"                                      //发表者生日
                + "title TEXT,"                                         //帖子标题
                + "content TEXT,"                                       //帖子内容
                + "picture TEXT,"                                       //图片
                + "praisecount INTEGER,"                                //点赞次数
                + "commentcount INTEGER,"                               //评论次数
                + "visitcount INTEGER,"                                 //浏览次数
                + "sharecount INTEGER,"                                 //分享次数
                + "createtime TEXT "                                    //发表时间
                + ")");
        // 圈子分类表
        db.execSQL("CREATE TABLE IF NOT EXISTS cycle_category("
                + "_id INTEGER PRIMARY KEY,"
                + "cid TEXT,"
                + "title TEXT,"
                + "attention_count INTEGER,"
                + "post_count INTEGER,"
                + "my_attention INTEGER,"
                + "picture TEXT "
                + ")");
        // 电子书分类表
        db.execSQL("CREATE TABLE IF NOT EXISTS book_category("
                + "_id INTEGER PRIMARY KEY,"
                + "menu_id INTEGER,"
                + "title TEXT,"
                + "description TEXT,"
                + "picture TEXT,"
                + "parent_id INTEGER"
                + ")");
        // 电子书表
        db.execSQL("CREATE TABLE IF NOT EXISTS books("
                + "_id INTEGER PRIMARY KEY,"
                + "title TEXT,"
                + "serial_id TEXT,"
                + "assert_file INTEGER,"
                + "sdcard_path TEXT,"
                + "file_url TEXT,"
                + "category_name INTEGER,"
                + "is_guide INTEGER,"
                + "content TEXT,"
                + "small_pic TEXT,"
                + "book_bufstart INTEGER"
                + ")");
        // 主机表
        db.execSQL("CREATE TABLE IF NOT EXISTS hosts("
                + "_id INTEGER PRIMARY KEY,"
                + "name TEXT,"
                + "ftp_server TEXT,"
                + "domain TEXT,"
                + "locale TEXT,"
                + "is_default INTEGER,"
                + "live_video INTEGER"
                + ")");
        // 歌曲表
        db.execSQL("CREATE TABLE IF NOT EXISTS kobo_music("
                + "_id INTEGER PRIMARY KEY,"
                + "serial_id TEXT,"
                + "picture TEXT,"
                + "author TEXT,"
                + "title TEXT,"
                + "file_size TEXT,"
                + "category_name TEXT,"
                + "download_state INTEGER,"
                + "assert_file INTEGER,"
                + "download_count INTEGER,"
                + "file_url TEXT "
                + ")");
        // 聊天群组表
        db.execSQL("CREATE TABLE IF NOT EXISTS chat_group("
                + "_id INTEGER PRIMARY KEY,"
                + "target_id TEXT,"
                + "target_title TEXT,"
                + "owner_id TEXT,"
                + "last_reply_user TEXT,"
                + "last_reply_content TEXT,"
                + "last_reply_time TEXT,"
                + "last_reply_type TEXT,"
                + "icon_path TEXT,"
                + "chat_background TEXT,"
                + "group_chat INTEGER,"
                + "unread_count INTEGER,"
                + "top_chat INTEGER,"
                + "message_type INTEGER,"
                + "chat_loaded INTEGER,"
                + "act_type TEXT"
                + ")");
        // 客服表
        db.execSQL("CREATE TABLE IF NOT EXISTS customer_item("
                + "_id INTEGER PRIMARY KEY,"
                + "title TEXT,"
                + "content TEXT,"
                + "post_url TEXT,"
                + "post_picture TEXT,"
                + "text_type TEXT,"
                + "post_date TEXT"
                + ")");
        // 聊天消息表
        db.execSQL("CREATE TABLE IF NOT EXISTS chat_message("
                + "_id INTEGER PRIMARY KEY,"
                + "message_id TEXT,"
                + "sender_no TEXT,"
                + "sender_name TEXT,"
                + "target_id TEXT,"
                + "target_name TEXT,"
                + "target_iconpath TEXT,"
                + "content TEXT,"
                + "status TEXT,"
                + "text_type TEXT,"
                + "icon_path TEXT,"
                + "post_date TEXT"
                + ")");
        //广告表
        db.execSQL("CREATE TABLE IF NOT EXISTS kobo_advertisments("     //表名
                + "_id INTEGER PRIMARY KEY,"                            //id编号
                + "adv_picture TEXT,"                                   //广告图片
                + "adv_url TEXT,"                                       //广告URL
                + "star_pid TEXT,"                                      //产品编号
                + "star_bankid TEXT,"                                   //银行编号
                + "star_pname TEXT,"                                    //产品名称
                + "star_investcycle TEXT,"                              //期限：数值
                + "star_rate TEXT"                                      //收益：数值
                + ")");
        //省表
        db.execSQL("CREATE TABLE IF NOT EXISTS province("               //表名
                + "_id INTEGER PRIMARY KEY,"                            //id编号
                + "code TEXT,"                                          //省编号
                + "name TEXT"                                           //省名称
                + ")");
        //城市表
        db.execSQL("CREATE TABLE IF NOT EXISTS city("                   //表名
                + "_id INTEGER PRIMARY KEY,"                            //id编号
                + "code TEXT,"                                          //城市编号
                + "parent_code TEXT,"                                   //所属省份
                + "name TEXT"                                           //城市名称
                + ")");
        // The initializer receives the db handle passed into onCreate instead of reopening through
        // this helper. SQLiteOpenHelper runs onCreate inside a transaction while it is still
        // opening the database, and asking it for a database again at this point fails as a
        // recursive open. The tables above are already created here, so the initializer can rely
        // on them.
        DatabaseInitializer initializer = new DatabaseInitializer(context, db);
        // Because onUpgrade ends by calling onCreate, this step also runs after every version
        // bump, not just on first install.
        initializer.createTables();
    }

    /**
     * SQLiteOpenHelper calls this only when the stored version is below the constructor's version,
     * inside the same open transaction as onCreate. If any statement throws, the transaction rolls
     * back, and the version stays as it was.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The framework already guarantees that the two versions differ when this runs, so in
        // practice the branch runs on every upgrade. Its effect is destructive: rows in every
        // listed table are lost, including play history, shipping addresses, bookmarks and chat
        // messages, whatever the old version was.
        if (oldVersion != newVersion) {
            // The drops can go in any order, because the schema declares no foreign keys between
            // tables. IF EXISTS keeps an upgrade from failing when an older file never had one of
            // these tables.
            db.execSQL("DROP TABLE IF EXISTS all_weidians");
            db.execSQL("DROP TABLE IF EXISTS weidian_category");
            db.execSQL("DROP TABLE IF EXISTS history");
            db.execSQL("DROP TABLE IF EXISTS kobo_shipaddr");
            db.execSQL("DROP TABLE IF EXISTS media_menu");
            db.execSQL("DROP TABLE IF EXISTS book_marker");
            db.execSQL("DROP TABLE IF EXISTS all_temps");
            db.execSQL("DROP TABLE IF EXISTS all_topics");
            db.execSQL("DROP TABLE IF EXISTS all_questions");
            db.execSQL("DROP TABLE IF EXISTS all_products");
            // This list names the same 21 tables that onCreate creates, though not in the same
            // order. A table added to onCreate but not here would keep its old columns after an
            // upgrade, because CREATE TABLE IF NOT EXISTS would then skip it.
            db.execSQL("DROP TABLE IF EXISTS books");
            db.execSQL("DROP TABLE IF EXISTS cycle_category");
            db.execSQL("DROP TABLE IF EXISTS book_category");
            db.execSQL("DROP TABLE IF EXISTS hosts");
            db.execSQL("DROP TABLE IF EXISTS kobo_music");
            db.execSQL("DROP TABLE IF EXISTS kobo_advertisments");
            db.execSQL("DROP TABLE IF EXISTS chat_group");
            db.execSQL("DROP TABLE IF EXISTS customer_item");
            db.execSQL("DROP TABLE IF EXISTS chat_message");
            db.execSQL("DROP TABLE IF EXISTS province");
            // Dropping everything before onCreate runs means each CREATE TABLE IF NOT EXISTS
            // really builds the current column set, rather than leaving an older table in place.
            db.execSQL("DROP TABLE IF EXISTS city");
            // 重建
            onCreate(db);
        }
    }
}
