/*
 * A lazily created singleton that holds game and channel identifiers read once from the
 * application's manifest meta-data. getInstance uses double-checked locking on a volatile field,
 * so the constructor runs at most once. Integer entries are stored as strings, and the setters let
 * the package id, plan id and platform name be overwritten later.
 */
package fusion.mj.communal.primary;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import fusion.mj.means.proxy.FusionCommonSdk;

public class PolymerParams {

    public static final String SDK_VERSION = "2.2";
    public static final int SDK_VERSION_INT = 3;
    /**
     * Resolved when the class loads. It may be null if the shared context is not set yet, and the
     * constructor retries in that case.
     */
    private static Context context = FusionCommonSdk.getInstance().getContext();
    /**
     * volatile makes the fully constructed instance visible to threads that skip the synchronized
     * block.
     */
    private static volatile PolymerParams instance;
    private String naf_game_id;
    private  String naf_game_name;
    private  String naf_package_id;
    private  String naf_pf_gameid;
    private  String naf_pf_key;
    private  String naf_app_id;
    private  String naf_appkey;
    private  String tf_planId;
    private  String tf_pfname;

    public static PolymerParams getInstance() {
        if (instance == null) {
            synchronized (PolymerParams.class) {
                if (instance == null) {
                    instance = new PolymerParams();
                }
            }
        }
        return instance;
    }

    private PolymerParams() {
        // A context still null here makes getPackageManager throw, and the catch below then leaves
        // every field null.
        if(context == null)
            context = FusionCommonSdk.getInstance().getContext();
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing int entry yields 0, so an absent game id becomes "0". String entries
            // become null when absent.
            naf_game_id = String.valueOf(applicationInfo.metaData.getInt("fusion_game_id",0));
            naf_game_name = applicationInfo.metaData.getString("fusion_game_name");

            naf_package_id = String.valueOf(applicationInfo.metaData.getInt("fusion_package_id",0));
            naf_pf_gameid = String.valueOf(applicationInfo.metaData.getInt("fusion_pf_gameid"));
            naf_pf_key = applicationInfo.metaData.getString("fusion_pf_key");
            naf_app_id = String.valueOf(applicationInfo.metaData.getInt("fusion_app_id",0));
            naf_appkey = applicationInfo.metaData.getString("fusion_app_key");
            tf_planId = String.valueOf(applicationInfo.metaData.getInt("fusion_tf_planId",0));
            tf_pfname = applicationInfo.metaData.getString("fusion_tf_pfname");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String getFusionGameId() {
        return naf_game_id;
    }

    public String getFusionGameName() {
        return naf_game_name;
    }

    public String getFusionPackageId() {
        return naf_package_id;
    }

    public void setNaf_package_id(String naf_package_id) {
        this.naf_package_id = naf_package_id;
    }

    public String getFusionPfGameId() {
        return naf_pf_gameid;
    }

    public String getNafPfKey() {
        return naf_pf_key;
    }

    public String getNafAppId() {
        return naf_app_id;
    }

    public String getFusionAppKey() {
        return naf_appkey;
    }

    public void setTf_planId(String tf_planId) {
        this.tf_planId = tf_planId;
    }

    public void setTf_pfname(String tf_pfname) {
        this.tf_pfname = tf_pfname;
    }

    public String getTf_planId() {
        return tf_planId;
    }

    public String getTf_pfname() {
        return tf_pfname;
    }

    @Override
    public String toString() {
        // tf_planId and tf_pfname are left out of this text.
        return "PolymerParams{" +
                "naf_game_id='" + naf_game_id + '\'' +
                ", naf_game_name='" + naf_game_name + '\'' +
                ", naf_package_id='" + naf_package_id + '\'' +
                ", naf_pf_gameid='" + naf_pf_gameid + '\'' +
                ", naf_pf_key='" + naf_pf_key + '\'' +
                ", naf_app_id='" + naf_app_id + '\'' +
                ", naf_appkey='" + naf_appkey + '\'' +
                '}';
    }
}
