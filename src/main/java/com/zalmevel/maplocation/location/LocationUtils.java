/*
 * Static checks for signs that the device position may be simulated. isAllowMockLocation reads the
 * system mock-location setting. One isMockLocation overload trusts a MapLocation's own mock flag.
 * The other inspects the app's data directory path and the developer-options setting.
 * isStallVirtualApp looks up a fixed list of package names through PackageManager. isMockLocation2
 * combines the package scan and the developer-options test into a localized message for the user,
 * and returns an empty string when neither matches.
 */
package com.zalmevel.maplocation.location;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;

import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.maplocation.location.pojo.MapLocation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocationUtils {
    /**
     * 检测是否允许模拟定位，
     * 可通过设置系统设置是否要打开模拟定位
     *
     * @return true: 打开模拟定位，false: 未打开
     */
    public static boolean isAllowMockLocation(Context context) {
        // A missing setting reads as 0, meaning not allowed; any non-zero value returns true.
        boolean isOpen = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 0) != 0;

        return isOpen;
    }

    /**
     * 检测是否存在模拟位置信息
     */
    public static boolean isMockLocation(Context context, MapLocation mapLocation) {
        // The result comes only from the MapLocation's flag; the context argument plays no part.
        return mapLocation.isMock();
    }

    /**
     * 检测是否存在模拟位置信息；
     * 应用数据目录不是默认路径时（如运行在分身环境中）视为模拟
     */

    public static boolean isMockLocation(Context context) {
        // For package p, only /data/user/0/p/files or /data/data/p/files count as the normal
        // directory. Any other path, such as /data/user/10/p/files, or a null directory, returns
        // true without further checks.
        File filesDir = context.getFilesDir();
        if ((filesDir != null) && (filesDir.getAbsolutePath().equals("/data/user/0/" + context.getPackageName() + "/files") || filesDir.getAbsolutePath().equals("/data/data/" + context.getPackageName() + "/files"))) {
            // Inside the normal directory, the result is whether developer options are enabled.
            // The setting is read with 0 as the default when absent.
            boolean enableAdb = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED, 0) > 0;
            AppLog.i("isMockLocation", "enableAdb:" + enableAdb);
            return enableAdb;
        }
        return true;
    }

    public static String isMockLocation2(Context context) {
        try {
            // The package scan runs first, so an installed app yields its message even when
            // developer options are off. Each check has its own try, so an exception in one still
            // lets the other run.
            String virtualApp = isStallVirtualApp(context);
            if (StringUtil.isNotEmpty(virtualApp)) {
                // The app's label fills the %s of the localized text, which is fetched by id with
                // a built-in fallback.
                virtualApp = String.format(LanguageUtil.getTextFromId("261207", "检测到手机安装了虚拟定位APP: [%s],请卸载后再执行此操作"), virtualApp);
                return virtualApp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The same developer-options test as isMockLocation(Context).
            boolean enableAdb = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED, 0) > 0;
            if (enableAdb) {
                return LanguageUtil.getTextFromId("261206", "系统开启了禁止虚拟定位，检查到你手机已开启开发者模式，可能存在虚拟定位风险， 请关闭手机开发者模式后继续使用定位功能");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when neither check matched or both threw.
        return "";
    }

    /**
     * 检测是否安装了虚拟app
     *
     * @return 第一个已安装的虚拟app名称，未安装返回空字符串
     */
    public static String isStallVirtualApp(Context context) {
        // Names are checked in list order, so when several are installed the label of the earliest
        // listed one is returned.
        List<String> nameList = new ArrayList<>();
        nameList.add("cn.chuci.and.wkfenshen");
        nameList.add("com.mobilesec.pvcp");
        nameList.add("com.excelliance.dualaid");
        nameList.add("com.qihoo.magic");
        nameList.add("com.dual.dualgenius");
        nameList.add("com.bly.dkpla");
        nameList.add("com.by.chaos");
        nameList.add("com.jiubang.commerce.gomultiple");
        nameList.add("cn.jk.tyhsxx");
        nameList.add("com.yuxi.fakergps");
        nameList.add("com.justmmock.location");
        nameList.add("cn.i4.mobile");
        nameList.add("com.logic.xt");
        nameList.add("com.txy.anywhere");
        nameList.add("com.lerist.fakelocation");
        nameList.add("com.tianxiayou.location");
        nameList.add("com.txly.virtuallocation");
        nameList.add("com.yunyou.virtual.location");
        nameList.add("com.yunyou.location");
        nameList.add("com.daniu.location");
        nameList.add("com.daniu.assistant");
        nameList.add("com.nanfang.virtual.location");
        nameList.add("com.doushang.virtual.location");
        nameList.add("com.dsassistant.location");
        nameList.add("com.weiwang.locationfaker");
        nameList.add("com.fake.location");
        nameList.add("com.xiaoq.location");
        nameList.add("com.xqvirtual.locator");
        nameList.add("com.virtual.location.dingtalk");
        nameList.add("com.niuniu.crosslocation");
        nameList.add("com.daka.location.marker");
        nameList.add("com.bajie.fenshen");
        nameList.add("com.duokai.fenshen.location");
        nameList.add("com.fengniao.virtual.location");
        nameList.add("com.shenxingzhe.location");
        nameList.add("com.yingsuo.location");
        nameList.add("com.paint.dwjl");
        nameList.add("com.paint.yssh");
        nameList.add("ru.gavrikov.mocklocations");
        nameList.add("com.lexa.fakegps");
        nameList.add("com.blogspot.newapphorizons.fakegps");
        nameList.add("com.theappninjas.fakegpsjoystick");
        nameList.add("com.incorporateapps.fakegps");
        nameList.add("com.bytebreaker.locationchanger");
        nameList.add("com.sharklasers.gps.emulator");
        nameList.add("com.zeroapp.fakeloc");
        nameList.add("com.floxp.gps.mocking");
        nameList.add("com.gcd.fakegps");
        nameList.add("com.itools.vphone");
        nameList.add("com.rocker.fakegps");
        nameList.add("com.zkl.fakeLocation");
        nameList.add("com.lkx.mock.location");
        nameList.add("com.ya.mock.location");
        nameList.add("com.baidao.works.xlocation");
        nameList.add("cn.mohuiju.location");
        nameList.add("com.wolf.virtual.location");
        nameList.add("com.zhufu.virtual.location");
        nameList.add("com.lbe.parallel.intl");
        nameList.add("com.parallel.space.lite");
        nameList.add("com.gspace.app");
        nameList.add("cn.six.dual");
        nameList.add("com.star.virtual.dualspace");
        nameList.add("com.multi.space.parallel");
        nameList.add("com.x8speeder.app");
        nameList.add("com.vmos.pro");
        nameList.add("com.vmos.app");
        nameList.add("com.vphonegaga.titan");
        nameList.add("io.va.exposed");
        nameList.add("de.robv.android.xposed.installer");

        nameList.add("net.anylocation");      // AnyLocation
        nameList.add("com.kuxiong.phonelocation");  //苦熊位置
        nameList.add("com.deniu.multi");    // 迪牛多开分身
        nameList.add("com.deniu.daniu");    // 罗盘
        nameList.add("top.xuante.moloc");   // 牧马人假定位
        nameList.add("co.mic");    //虚拟大师
        nameList.add("com.yy.monidingwei");   //模拟定位伪装
        nameList.add("com.felix.mocklocation");   //MockLocation
        nameList.add("top.a1024bytes.mockloc.ca.pro");   //虚拟定位-经纬度 / 虚拟定位-魔术定位
        nameList.add("com.wechatanywhere");   //摸鱼王者
        nameList.add("com.templa.mockloc");  //Mock Location
        nameList.add("com.yunyou");  //云游
        nameList.add("net.superliujian.mockgps");
        nameList.add("com.dracrays.fakelocc");  //超级虚拟定位-精简版
        nameList.add("com.kollway.android.mocklocation");
        nameList.add("com.yy.xuniweizhi");
        nameList.add("fr.dvilleneuve.lockito");  //Lockito
        nameList.add("cl.coders.faketraveler");
        nameList.add("com.felix.dingmock");  //虚拟定位D-LOC
        nameList.add("com.kdjdj.nnr");  //奇门遁甲
        nameList.add("com.qyqd");
        nameList.add("com.qgwapp.shadowside");
        nameList.add("org.hola.gpslocation");
        nameList.add("com.rosteam.gpsemulator");
        nameList.add("com.gsmartstudio.fakegps");
        nameList.add("com.incorporateapps.fakegps.fre");
        nameList.add("com.incorporateapps.fakegps.pro");
        nameList.add("com.vmos.openapp");
        nameList.add("com.zy16163.cloudphone");
        nameList.add("com.huirw.vlmaster");
        nameList.add("com.huichongzi.locationmocker");

        // getApplicationInfo throws when the package is not installed, and the catch moves on to
        // the next name. Any other exception, such as one from loadLabel, is skipped the same way.
        for (String packageName : nameList) {
            try {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
                // Returns the user-visible label rather than the package name; isMockLocation2
                // shows this label in its message.
                return applicationInfo.loadLabel(context.getPackageManager()).toString();
            } catch (Exception e) {
                continue;
            }
        }
        // No listed package was found.
        return "";
    }
}
