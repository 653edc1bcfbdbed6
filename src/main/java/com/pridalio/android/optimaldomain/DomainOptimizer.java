/*
 * Keeps a single shared optimizer that records groups of candidate domains and periodically
 * measures how reachable each one is from this device. init must run first: it sets up the
 * SQLManager store, copies the timing settings and reads SIM, carrier, locale and OS details into
 * fields. addGroupData stores domains only until the first startScheduler call. startScheduler
 * then tests every matching domain on a background thread, saving each result as raw data before
 * running the analysis. getOptimizedDomain reads the analyzed ranking back, or the group's default
 * domains when there is no analysis.
 */
package com.pridalio.android.optimaldomain;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;

import com.pridalio.android.optimaldomain.exception.OptimalDomainHttpException;
import com.pridalio.android.optimaldomain.exception.OptimalDomainInvalidParameterException;
import com.pridalio.android.optimaldomain.exception.OptimalDomainNotExistDomainException;
import com.pridalio.android.optimaldomain.exception.OptimalDomainNotInitializedException;
import com.pridalio.android.optimaldomain.exception.OptimalDomainTimeoutException;
import com.pridalio.android.optimaldomain.exception.OptimalDomainUnknownException;
import com.pridalio.android.optimaldomain.http.HttpManager;
import com.pridalio.android.optimaldomain.http.RequestResult;
import com.pridalio.android.optimaldomain.http.WebSocketManager;
import com.pridalio.android.optimaldomain.model.AnalyzedData;
import com.pridalio.android.optimaldomain.model.BaseEnumData;
import com.pridalio.android.optimaldomain.model.DomainGroup;
import com.pridalio.android.optimaldomain.model.Error;
import com.pridalio.android.optimaldomain.model.RawData;
import com.pridalio.android.optimaldomain.sql.SQLManager;
import com.pridalio.android.optimaldomain.util.Logger;

import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DomainOptimizer
{
    private static final String TAG = DomainOptimizer.class.getSimpleName();

    /**
     * Application context kept from init; the scheduler thread passes it to the WebSocket test.
     */
    private Context mContext;
    private boolean mInitialized = false;
    /**
     * Becomes true on the first startScheduler call and never resets, so addGroupData is ignored
     * from then on.
     */
    private boolean mFinishedGroupSettings = false;
    /**
     * Minimum time in milliseconds between two scheduler runs for one domain type, from the
     * configuration.
     */
    private long mScheduleCoolTimeMs;
    /**
     * Pause in milliseconds after each single domain test, so tests run one at a time with this
     * gap.
     */
    private long mNetworkTestLoopIntervalMs;

    /**
     * The four device fields start as empty strings and are copied into every raw test record.
     */
    private String mUsimCountryCode = "";
    private String mLocale = "";
    private String mCarrierCode = "";
    private String mOSType = "";

    private SQLManager sqlManager;

    private DomainOptimizer () { }

    /**
     * Holder class, so the instance is created on the first getInstance call, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class Singleton
    {
        private static final DomainOptimizer INSTANCE = new DomainOptimizer();
    }

    public static DomainOptimizer getInstance()
    {
        return Singleton.INSTANCE;
    }

    public static String getVersion() {
        return DomainOptimizerVersion.BUILD;
    }

    /**
     * 내부 디버그 타입 설정
     * @param debugMode 디버그 모드?
     */
    public void setDebugMode(boolean debugMode)
    {
        Logger.setDebugMode(debugMode);
    }

    /**
     * Optimal Domain 초기화
     * DomainOptimizer를 사용하기 위해서 반드시 호출해야한다.
     * @param context 안드로이드 컨텍스트
     * @param configurations DomainOptimizer설정값
     * @throws OptimalDomainUnknownException 알 수 없는 에러 발생
     */
    public void init(@NonNull Context context, @NonNull DomainOptimizerConfiguration configurations) throws OptimalDomainUnknownException
    {
        // 디버그 모드 확인 설정
        setDebugMode(configurations.isDebugMode());
        // Kept so that later calls and the scheduler thread can reach system services.
        mContext = context;

        //설정 저장
        sqlManager = new SQLManager();
        sqlManager.init(context, configurations);

        mScheduleCoolTimeMs = configurations.getSchedulingCoolTimeMs();
        mNetworkTestLoopIntervalMs = configurations.getNetworkTestLoopIntervalMs();

        // Set before the device lookups below, so a failure in those lookups still leaves the
        // optimizer usable with empty device fields.
        mInitialized = true;

        // USIM 국가코드 확인
        try
        {
            // If no telephony service is present, the resulting exception is caught below and only
            // logged, so the SIM and carrier codes stay empty.
            TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
            mUsimCountryCode = tm.getSimCountryIso();
            mCarrierCode = tm.getNetworkOperatorName();
        }
        catch(Exception exception)
        {
            Logger.w(TAG, exception.getMessage());
        }

        // Locale Code 확인
        try
        {
            Configuration configuration = mContext.getResources().getConfiguration();
            Locale locale;
            // Android N added the locale list; the first entry is the user's preferred locale, and
            // older versions have only the single locale field.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                locale = configuration.getLocales().get(0);
            }
            else
            {
                // noinspection deprecation
                locale = configuration.locale;
            }

            // Keeps only the language part, e.g. "ko" for the Korean locale ko_KR.
            mLocale = locale.getLanguage();
        }
        catch(Exception exception)
        {
            Logger.w(TAG, exception.getMessage());
        }

        // OS 정보 확인
        mOSType = System.getProperty("http.agent");

        // The getters and the system property can return null; replacing null with "" means every
        // raw record gets a non-null string.
        if(mUsimCountryCode == null)
        {
            mUsimCountryCode = "";
        }

        if(mCarrierCode == null)
        {
            mCarrierCode = "";
        }

        if(mLocale == null)
        {
            mLocale = "";
        }

        if(mOSType == null)
        {
            mOSType = "";
        }
    }

    /**
     * Domain Group을 추가한다.
     * @param group 그룹명
     * @param dbType 도메인 타입명
     * @param targetDomains 도메인 리스트
     * @throws OptimalDomainNotInitializedException DomainOptimizer를 초기화하지 않았음.
     */
    public void addGroupData(@NonNull String group, @NonNull String dbType, @NonNull List<String> targetDomains) throws OptimalDomainNotInitializedException
    {
        // Checked before the init check, so after startScheduler a call is dropped silently even
        // when the optimizer is not initialized.
        if(mFinishedGroupSettings)
        {
            Logger.v(TAG, "addGroupData(" + group + ", " + dbType + ") will be ignored because 'startSchedule' has been called.");
            return;
        }

        Logger.v(TAG, "addGroupData(" + group + ", " + dbType + ")");
        if(!mInitialized)
        {
            Logger.w(TAG, "OptimalDomainNotInitializedException. Call DomainOptimizer.getInstance().init(), first.");
            throw new OptimalDomainNotInitializedException();
        }

        // Storage and any duplicate handling are left to SQLManager.
        sqlManager.addGroupData(group, dbType, targetDomains);
    }

    /**
     * 가장 적합한 domain을 찾아서 돌려준다.
     * @param group 그룹명
     * @param dbTypeValue 도메인 타입명
     * @return 가장 적합한 도메인을 리스트 형식으로 리턴. <BR>
     * - 정상동작 : 그룹명, 그룹타입이 등록되어있을 때, 스케쥴러가 돌았을 때만 한시적으로 동작한다. <BR>
     * - 오류상황이 아닌 경우 : 그룹, 그룹타입이 등록되어 있지 않은 경우 OptimalDomainNotExistDomainException 예외처리가 발생한다. <BR>
     * - 오류상황 : DomainOptimizer를 초기화하지 않았거나, 스케쥴러가 동작을 전혀 하지 않은경우
     * @throws OptimalDomainNotInitializedException DomainOptimizer를 초기화하지 않았음.
     * @throws OptimalDomainNotExistDomainException 그룹명, 그룹타입에 해당하는 도메인이 존재하지 않음.
     * @throws OptimalDomainUnknownException 알 수 없는 에러 발생
     */
    @NonNull
    public List<String> getOptimizedDomain(@NonNull String group, @NonNull String dbTypeValue)
            throws OptimalDomainNotInitializedException, OptimalDomainInvalidParameterException, OptimalDomainNotExistDomainException, OptimalDomainUnknownException
    {
        Logger.v(TAG, "getOptimizedDomain(" + group + ", " + dbTypeValue + ")");
        if(!mInitialized)
        {
            Logger.w(TAG, "OptimalDomainNotInitializedException. Call DomainOptimizer.getInstance().init(), first.");
            throw new OptimalDomainNotInitializedException();
        }

        List<String> domainDatas = new ArrayList<>();
        // Domains are taken in the order SQLManager returns them, which is the ranking the caller
        // receives.
        List<AnalyzedData> analyzedDatas = sqlManager.getAnalyzedData(group, dbTypeValue);
        if(analyzedDatas != null)
        {
            for(int index = 0; index < analyzedDatas.size(); ++index)
            {
                domainDatas.add(analyzedDatas.get(index).domain_value);
            }
        }

        // Check Default Data
        if(domainDatas == null || domainDatas.size() <= 0)
        {
            Logger.v(TAG, "sqlManager.getAnalyzedData() returned null. Default domain will be used.");
            List<String> domainDatas2 = sqlManager.getDefaultDomainValues(group, dbTypeValue);
            if(domainDatas2 != null)
            {
                for(int index = 0; index < domainDatas2.size(); ++index)
                {
                    domainDatas.add(domainDatas2.get(index));
                }
            }

            // Reached only when there is neither analysis nor defaults for this group and type,
            // which is reported as an unknown error.
            if(domainDatas == null || domainDatas.size() <= 0)
            {
                Logger.w(TAG, "OptimalDomainUnknownException. Default data is not exist!");
                throw new OptimalDomainUnknownException();
            }
        }

        return domainDatas;
    }

    /**
     * Same as the two-argument form with no completion callback.
     */
    public void startScheduler(@NonNull String dbTypeValue) throws OptimalDomainNotInitializedException, OptimalDomainInvalidParameterException, OptimalDomainNotExistDomainException, OptimalDomainUnknownException {
        startScheduler(dbTypeValue, null);
    }


    /**
     * Called once when a scheduler run ends: on the caller's thread when the cooldown skips the
     * run, otherwise on the background test thread.
     */
    public interface SchedulerCallback {
        void onFinished();
    }
    /**
     * DomainOptimizer 를 수행한다.
     * 수행중에는 더 이상 도메인추가를 할 수 없다(이후 요청까지는 무시된다)
     * @param dbTypeValue 도메인 타입명(별칭)
     * @throws OptimalDomainNotInitializedException DomainOptimizer를 초기화하지 않았음.
     */
    public void startScheduler(@NonNull final String dbTypeValue, final SchedulerCallback callback) throws OptimalDomainNotInitializedException, OptimalDomainInvalidParameterException, OptimalDomainNotExistDomainException, OptimalDomainUnknownException
    {
        Logger.v(TAG, "startScheduler(" + dbTypeValue + ")");
        if(!mInitialized)
        {
            Logger.w(TAG, "OptimalDomainNotInitializedException. Call DomainOptimizer.getInstance().init(), first.");
            throw new OptimalDomainNotInitializedException();
        }

        // The first call closes group registration and lets SQLManager check the stored data once;
        // later calls skip this.
        if(mFinishedGroupSettings == false)
        {
            mFinishedGroupSettings = true;
            sqlManager.checkNotInitializedData();
        }

        // Looked up on the caller's thread so the worker can compare each group's type with it.
        final BaseEnumData dbType = sqlManager.getEnumData(SQLManager.EnumTableType.DB_TYPE, dbTypeValue);

        // Passing null as the group reads the analysis for all groups of this type.
        List<AnalyzedData> analyzedDatas = sqlManager.getAnalyzedData(null, dbTypeValue);
        // The cooldown applies only when more than one analyzed row exists, and the first row's
        // date counts as the last analysis time.
        if(analyzedDatas != null && analyzedDatas.size() > 1)
        {
            long currentUTC = Calendar.getInstance().getTimeInMillis();
            long timePassedSinceLastCalc = currentUTC - analyzedDatas.get(0).date;
            // Example: with a cooldown of 600000 ms and an analysis 120000 ms ago, 120 s < 600 s,
            // so the run is skipped and the callback is still called.
            if(timePassedSinceLastCalc < mScheduleCoolTimeMs)
            {
                Logger.d(TAG, "Since the scheduling cooldown has not passed, the scheduling will be canceled. " + timePassedSinceLastCalc / 1000 + "s < " + mScheduleCoolTimeMs / 1000 + "s");
                if(callback != null)
                {
                    callback.onFinished();
                }
                return;
            }
        }

        // 스케쥴러 기동하여, 추가된 그룹의 각 도메인값에 대해 테스트 진행한다.
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                // Get Domain Group List
                List<DomainGroup> domainGroups = sqlManager.getDomainGroupList(null, null);

                // Set Raw Data Parameters
                RawData rawDataSample = new RawData();
                rawDataSample.usim_country_code = mUsimCountryCode;
                rawDataSample.carrier_code = mCarrierCode;
                rawDataSample.locale_code = mLocale;
                rawDataSample.os_type = mOSType;

                // Run Network Test
                for(DomainGroup domainGroupValue : domainGroups)
                {
                    // Type values are compared without regard to case.
                    if(domainGroupValue.db_type_value.equalsIgnoreCase(dbType.getValue()) == false)
                    {
                        continue;
                    }

                    // Copies the device fields from the sample, so only the per-test fields need
                    // setting.
                    RawData rawData = new RawData(rawDataSample);
                    rawData.start_date = Calendar.getInstance().getTimeInMillis();
                    rawData.domain_group_id = domainGroupValue.domain_group_id;
                    rawData.target_domain_value = domainGroupValue.target_domain_value;

                    RequestResult<String> resultData;
                    URI uri = URI.create(domainGroupValue.target_domain_value);
                    // Schemes that start with the WebSocket constant get a connection test, and
                    // any other scheme gets a synchronous HTTP GET.
                    if(uri.getScheme().startsWith(DomainOptimizerConstants.URI_SCHEME_WEB_SOCKET))
                    {
                        // WebSocket Test
                        resultData = WebSocketManager.testConnectSync(mContext, uri);
                    }
                    else
                    {
                        // HTTP Test
                        resultData = HttpManager.httpRequestGetSync(domainGroupValue.target_domain_value);
                    }
                    // The gap between start_date and finish_date is the measured duration of this
                    // single test.
                    rawData.finish_date = Calendar.getInstance().getTimeInMillis();

                    if(resultData.error == null)
                    {
                        rawData.error_id = Error.NONE.getId();
                    }
                    else if(resultData.error instanceof OptimalDomainHttpException)
                    {
                        rawData.error_id = Error.NONE.getId();
                    }
                    else if(resultData.error instanceof OptimalDomainTimeoutException)
                    {
                        rawData.error_id = Error.TIMEOUT.getId();
                    }
                    else
                    {
                        rawData.error_id = Error.SOCKET_DISCONNECTED.getId();
                    }

                    // Each result is saved right away, so results from the groups already tested
                    // stay stored if the loop stops early.
                    sqlManager.insertRawData(rawData);

                    // sleep run test
                    try
                    {
                        Thread.sleep(mNetworkTestLoopIntervalMs);
                    }
                    catch (InterruptedException ie)
                    {
                        ie.printStackTrace();
                        Logger.w(TAG, "InterruptedException : " + ie.getMessage());
                        if(callback != null)
                        {
                            callback.onFinished();
                        }
                        return;
                    }
                } // for(DomainGroup domainGroupValue : domainGroups)

                // 분석 진행
                sqlManager.analyzeData();
                if(callback != null) {
                    callback.onFinished();
                }
            }
        }).start();
    }
}
