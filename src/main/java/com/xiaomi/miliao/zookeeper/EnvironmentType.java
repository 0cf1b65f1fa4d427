/*
 * Acts as an extensible enum of environment names. Each constant is registered in typeMap under
 * its upper-case name while the class initializes. valueOf can add new production types at runtime
 * when ZKSettings.isValidDomain accepts a name. Ordinals come from a shared counter in creation
 * order, so the fixed constants follow declaration order and dynamic types come after them.
 * typeMap and curOrdinal are declared above the constants, so they are initialized before the
 * first newFixedType call uses them.
 */
package com.xiaomi.miliao.zookeeper;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EnvironmentType {
    private static Map<String, EnvironmentType> typeMap = new ConcurrentHashMap<String, EnvironmentType>();
    /**
     * Incremented per instance: NONE gets 0, ONEBOX 1, STAGING 2, and so on.
     */
    private static int curOrdinal = 0;
    
    /**
     * The boolean is the production flag. Among the fixed types, ONEBOX, STAGING, STRESS and
     * TJ_STAGING pass false.
     */
    public static EnvironmentType NONE = newFixedType(true, "none");
    public static EnvironmentType ONEBOX = newFixedType(false, "onebox");
    public static EnvironmentType STAGING = newFixedType(false, "staging");
    public static EnvironmentType LUGU = newFixedType(true, "lugu");
    public static EnvironmentType AWS_OR = newFixedType(true, "aws_or");
    public static EnvironmentType AWS_SGP = newFixedType(true, "aws_sgp");
    public static EnvironmentType C3 = newFixedType(true, "c3");
    public static EnvironmentType STRESS = newFixedType(false, "stress");
    public static EnvironmentType AWS_BJ = newFixedType(true, "aws_bj");
    public static EnvironmentType C3_TST = newFixedType(true, "c3_tst");
    public static EnvironmentType KS_YZ1 = newFixedType(true, "ks_yz1");
    public static EnvironmentType AWS_DE = newFixedType(true, "aws_de");
    public static EnvironmentType C3_PRC = newFixedType(true, "c3_prc");
    public static EnvironmentType C301_PRC = newFixedType(true, "c301_prc");
    public static EnvironmentType KSCN_TJ= newFixedType(true, "kscn_tj");
    public static EnvironmentType C4= newFixedType(true, "c4");
    public static EnvironmentType TJ_KSCN_HUYU = newFixedType(true, "tj_kscn_huyu");
    public static EnvironmentType MSSHMICLOUDSRV = newFixedType(true, "msshmicloudsrv");
    
    public static EnvironmentType TJ_STAGING = newFixedType(false, "tj_staging");
    public static EnvironmentType C4_TST = newFixedType(true, "c4_tst");
    
    public static EnvironmentType C3_SRV = newFixedType(true, "c3_srv");
    public static EnvironmentType C3_SRV_OBSERVER = newFixedType(true, "c3_srv_observer");
    public static EnvironmentType C3_MICLOUDSRV = newFixedType(true, "c3_micloudsrv");
    public static EnvironmentType C3_MIUISRV = newFixedType(true, "c3_miuisrv");
    public static EnvironmentType C3_CLOUDSRV = newFixedType(true, "c3_cloudsrv");
    public static EnvironmentType C3_HUYUSRV = newFixedType(true, "c3_huyusrv");
    public static EnvironmentType C3_PRC_OBSERVER = newFixedType(true, "c3_prc_observer");
    public static EnvironmentType C303_PRC = newFixedType(true,"c303_prc");
    public static EnvironmentType C401_SRV = newFixedType(true, "c401_srv");
    
    public static EnvironmentType C4_MIUISRV = newFixedType(true, "c4_miuisrv");
    public static EnvironmentType C4_MICLOUDSRV = newFixedType(true, "c4_micloudsrv");
    public static EnvironmentType C4_CLOUDSRV = newFixedType(true, "c4_cloudsrv");
    public static EnvironmentType C4_HUYUSRV = newFixedType(true, "c4_huyusrv");

    public static EnvironmentType ALSG_STAGING = newFixedType(true, "alsg_staging");
    public static EnvironmentType ALSG_COMMONSRV = newFixedType(true, "alsg_commonsrv");
    public static EnvironmentType ALSG_CLOUDSRV = newFixedType(true, "alsg_cloudsrv");
    public static EnvironmentType ALSG_MIUISRV = newFixedType(true, "alsg_miuisrv");
    
    public static EnvironmentType TJWQ_STAGING = newFixedType(true, "tjwq_staging");
    public static EnvironmentType XNS_C3XNSSRV = newFixedType(true, "xns_c3xnssrv");
    public static EnvironmentType XNS_C4XNSSRV = newFixedType(true, "xns_c4xnssrv");
    public static EnvironmentType XNS_TJWQXNSSRV = newFixedType(true, "xns_tjwqxnssrv");
    
    public static EnvironmentType AZVRUSRV = newFixedType(true,"azvrusrv");
    public static EnvironmentType AZVRUPRC = newFixedType(true,"azvruprc");
    public static EnvironmentType AZVRUCLOUDSRV = newFixedType(true,"azvrucloudsrv");
    

    public static EnvironmentType AZMBCOMMONPRC = newFixedType(true,"azmbcommonprc");
    public static EnvironmentType AZMBCLOUDSRV = newFixedType(true,"azmbcloudsrv");
    public static EnvironmentType AZMBMIUISRV = newFixedType(true,"azmbmiuisrv");
    public static EnvironmentType AZMBKAFKASRV = newFixedType(true,"azmbkafkasrv");
    public static EnvironmentType AZMBSTORMPRC = newFixedType(true,"azmbstormprc");
    
    private final boolean production;
    private final String name;
    private final int ordinal;
    
    private EnvironmentType(boolean production, String name) {
        this.production = production;
        this.name = name;
        this.ordinal = curOrdinal++;
    }
    
    public static EnvironmentType valueOf(String name) {
        // Lookup is case-insensitive, so "c3" and "C3" return the same instance. A null name
        // throws NullPointerException.
        String upperName = name.toUpperCase();
        EnvironmentType type = typeMap.get(upperName);
        if (type != null) {
            return type;
        }

        // Repeating the lookup under the lock means two threads adding the same new name get one
        // shared instance and one ordinal.
        synchronized(typeMap) {
            type = typeMap.get(upperName);
            if (type != null) {
                return type;
            }
            
            // Validity is checked on the name as given, but the type is stored and named in upper
            // case and is always marked production.
            if (ZKSettings.isValidDomain(name)) {
                type = new EnvironmentType(true, upperName);
                typeMap.put(upperName, type);
                return type;
            }
            // The message joins the class name from getClassName, a dot and the name exactly as
            // passed.
            throw new IllegalArgumentException("No class constant "
                                               + getClassName() + '.' + name);
        }
    }
    
    public static EnvironmentType[] values() {
        // A snapshot of the map; types added by valueOf afterwards are not in the returned array.
        EnvironmentType[] valArray = typeMap.values().toArray(new EnvironmentType[0]);
        Arrays.sort(valArray, new Comparator<EnvironmentType>() {
            public int compare(EnvironmentType o1, EnvironmentType o2) {
                if (o1 == null) {
                    return -1;
                } else if (o2 == null) {
                    return 1;
                } else {
                    // Sorts by ascending ordinal, which is creation order.
                    return o1.ordinal() - o2.ordinal();
                }
            }
        });
        return valArray;
    }
    
    public boolean isProduction() {
        return production;
    }
    
    public String name() {
        return name;
    }

    public String toString() {
        return name;
    }

    /**
     * A different runtime class throws ClassCastException, and a null argument throws
     * NullPointerException when getClass is called.
     */
    public final int compareTo(EnvironmentType other) {
        if (getClass() != other.getClass()) {
            throw new ClassCastException();
        }
        return ordinal - other.ordinal;
    }
    
    public final int ordinal() {
        return ordinal;
    }

    private static String getClassName() {
        // Element 1 of the stack trace is the method that called getClassName, here valueOf, so
        // this yields this class's qualified name.
        return new Throwable().getStackTrace()[1].getClassName();
    }
    
    private static EnvironmentType newFixedType(boolean production, String name) {
        // Fixed names are stored upper-cased, so ONEBOX.name() returns "ONEBOX" rather than
        // "onebox".
        name = name.toUpperCase();
        EnvironmentType type = new EnvironmentType(production, name);
        typeMap.put(name, type);
        return type;
    }
}
