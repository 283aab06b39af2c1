/*
 * Holds the settings for comparing a source and a target collection: the two CollectionConfig
 * objects, whether documents are matched by "_id" or by a list of match rules, which fields are
 * compared or skipped, the batch size and the number-handling flags. toMap writes these settings
 * to a version-2 map of strings, Booleans and nested maps, and fromMap reads that layout back.
 * fromLegacyMap reads an older layout and fills defaults for anything it lacks. copy runs toMap
 * and then fromMap, so every setting has to survive that round trip. The three rule lists belong
 * to the instance, and their setters refill them in place rather than replacing them.
 */
package comparison;

import com.google.common.collect.Sets;
import com.thoughtworks.xstream.XStream;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.pmw.tinylog.Logger;

import t3.utils.collections.KeyChecks;
import t3.utils.text.Escapers;

public class ComparisonConfigData {

    // Format version written by toMap()
    private static final int VERSION = 2;

    // Match fields used when matching on "_id"
    public static final FieldRuleList lj = new FieldRuleList();

    static {
        // The rule uses N_A, and FieldRuleList.matchesPath treats any type other than
        // ANY_OCCURRENCE as an exact match, so this list matches only a path equal to "_id". The
        // list is static and can be changed, and every instance returns it from
        // getEffectiveMatchFields.
        lj.add(new FieldRule("_id", MatchType.N_A));
    }

    // Default batch size
    public static final int DEFAULT_BATCH_SIZE = 1000;

    // Default float comparison tolerance
    public static final double DEFAULT_FLOAT_TOLERANCE = 0.000001;

    // Collection configs
    private final CollectionConfig lm;
    private final CollectionConfig ln;

    /* If true, we'll just match up by "_id".
        If false, we'll use the list in lp instead. */
    private boolean lo;

    /**
     * None of lp, lr and ls is ever null after construction, because the constructor replaces a
     * null argument with a new empty list.
     */
    private final FieldRuleList lp;

    // Fields compared in SPECIFIC_FIELDS mode, and fields skipped otherwise
    private final FieldRuleList lr;
    private final FieldRuleList ls;

    /**
     * Batch size, DEFAULT_BATCH_SIZE unless a constructor or setter sets it.
     */
    private int lt;
    private boolean lu;

    private boolean lv;
    /**
     * The seven-argument constructor leaves lv false and lw at 0.0. DEFAULT_FLOAT_TOLERANCE is
     * used only when a map has no valid tolerance.
     */
    private double lw;

    /**
     * Read from maps through CompareMode.fromString, so an unknown or missing string arrives here
     * as ALL_FIELDS.
     */
    private CompareMode lq;
    /**
     * True unless a constructor or the setter clears it. fromLegacyMap also defaults it to true
     * when the key is absent.
     */
    private boolean lx;

    /**
     * Keeps the given configs and lists as they are, except that a null rule list becomes a new
     * empty one. The batch size starts at DEFAULT_BATCH_SIZE, lu starts false and lx starts true.
     */
    public ComparisonConfigData(CollectionConfig sourceConfig,
                                CollectionConfig targetConfig,
                                boolean matchOnId,
                                FieldRuleList matchFields,
                                CompareMode compareMode,
                                FieldRuleList comparisonFields,
                                FieldRuleList ignoredFields) {
        this.lm = sourceConfig;
        this.ln = targetConfig;
        this.lo = matchOnId;
        this.lp = matchFields == null ? new FieldRuleList() : matchFields;
        this.lq = compareMode;
        this.lr = comparisonFields == null ? new FieldRuleList() : comparisonFields;
        this.ls = ignoredFields == null ? new FieldRuleList() : ignoredFields;

        this.lt = DEFAULT_BATCH_SIZE;
        this.lu = false;

        this.lx = true;
    }

    /**
     * The seven-argument constructor runs first, so these four values overwrite its defaults while
     * lx stays true.
     */
    public ComparisonConfigData(CollectionConfig sourceConfig, CollectionConfig targetConfig, boolean matchOnId,
                                FieldRuleList matchFields, CompareMode compareMode, FieldRuleList comparisonFields,
                                FieldRuleList ignoredFields, int batchSize, boolean numbersEqual,
                                boolean compareFloatsWithTolerance, double floatComparisonTolerance) {
        this(sourceConfig, targetConfig, matchOnId, matchFields, compareMode, comparisonFields, ignoredFields);
        this.lt = batchSize;
        this.lu = numbersEqual;
        this.lv = compareFloatsWithTolerance;
        this.lw = floatComparisonTolerance;
    }

    /**
     * Sets every setting, and both fromMap and fromLegacyMap build through this form.
     */
    public ComparisonConfigData(CollectionConfig sourceConfig, CollectionConfig targetConfig, boolean matchOnId,
                                FieldRuleList matchFields, CompareMode compareMode, FieldRuleList comparisonFields,
                                FieldRuleList ignoredFields, int batchSize, boolean numbersEqual,
                                boolean compareFloatsWithTolerance, double floatComparisonTolerance,
                                boolean treatNullAsMissing) {
        this(sourceConfig, targetConfig, matchOnId, matchFields, compareMode, comparisonFields, ignoredFields, batchSize,
                numbersEqual, compareFloatsWithTolerance, floatComparisonTolerance);
        this.lx = treatNullAsMissing;
    }

    /**
     * Because fromMap builds the rule lists through FieldRuleList's copying constructor, the copy
     * gets new FieldRule objects. The collection configs go through their own toMap and fromMap.
     */
    public ComparisonConfigData copy() {
        return ComparisonConfigData.fromMap(toMap());
    }

    /**
     * Only the three keys checked below are required, and a missing one throws
     * IllegalStateException naming it. The two UUIDs go to CollectionConfig.fromLegacyMap for the
     * source and target configs.
     */
    public static ComparisonConfigData fromLegacyMap(final Map map, final UUID sourceUuid,
                                                     final UUID targetUuid) throws IllegalStateException {
        final HashSet<String> required = Sets.newHashSet(
                "VERSION", "sourceCollectionConfig", "targetCollectionConfig"
        );

        final Set missing = KeyChecks.findMissingKeys(required, map);
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Comparison config has missing fields: " + missing);
        }

        // The cast unboxes, so VERSION must be stored as an Integer. Only version 1 reads the rule
        // lists and string settings. Any other version leaves all of them null, so every one takes
        // the defaults below.
        final int version = (Integer) map.get("VERSION");

        FieldRuleList m = null, c = null, x = null;
        String batchSizeStr = null, numbersEqualStr = null, compareFloatsWithToleranceStr = null,
                floatComparisonToleranceStr = null;

        // Overwritten only when the map holds a non-null treatNullAsMissing, which is read for
        // every version.
        boolean treatNullAsMissing = true;

        if (version == 1) {
            m = FieldRuleList.fromMapList((List<Map>) map.get("matchFields"));
            c = FieldRuleList.fromMapList((List<Map>) map.get("comparisonFields"));
            x = FieldRuleList.fromMapList((List<Map>) map.get("ignoredFields"));
            batchSizeStr = (String) map.get("batchSize");
            numbersEqualStr = (String) map.get("numbersEqual");
            compareFloatsWithToleranceStr = (String) map.get("compareFloatsWithTolerance");
            floatComparisonToleranceStr = (String) map.get("floatComparisonTolerance");
        }

        // Without legacy match rules the config falls back to a copy of the "_id" list, so later
        // edits to its match fields leave the shared static list alone.
        if (m == null) {
            m = new FieldRuleList(lj);
        }
        if (c == null) {
            c = new FieldRuleList();
        }
        if (x == null) {
            x = new FieldRuleList();
        }

        int bs;
        // A missing or non-numeric value falls back to DEFAULT_BATCH_SIZE: "abc" gives 1000.
        if (batchSizeStr == null) {
            bs = DEFAULT_BATCH_SIZE;
        } else {
            try {
                bs = Integer.parseInt(batchSizeStr);
            } catch (final NumberFormatException ex) {
                bs = DEFAULT_BATCH_SIZE;
            }
        }

        // Only the exact string "true" turns this on: "TRUE", "yes" or an absent value give false.
        // The same holds for cf below.
        boolean ne;
        if (numbersEqualStr == null) {
            ne = false;
        } else {
            ne = numbersEqualStr.equals("true");
        }

        boolean cf;
        if (compareFloatsWithToleranceStr == null) {
            cf = false;
        } else {
            cf = compareFloatsWithToleranceStr.equals("true");
        }

        // A missing or unparsable tolerance becomes DEFAULT_FLOAT_TOLERANCE, while "1e-3" parses
        // to 0.001.
        double ft;
        if(floatComparisonToleranceStr == null) {
            ft = DEFAULT_FLOAT_TOLERANCE;
        } else {
            try {
                ft = Double.parseDouble(floatComparisonToleranceStr);
            } catch (final NumberFormatException ex) {
                ft = DEFAULT_FLOAT_TOLERANCE;
            }
        }

        if (map.get("treatNullAsMissing") != null) {
            treatNullAsMissing = (Boolean) map.get("treatNullAsMissing");
        }

        // matchOnId is true when the key is absent and otherwise takes the stored Boolean. A null
        // or unrecognised compareMode gives ALL_FIELDS.
        return new ComparisonConfigData(
                CollectionConfig.fromLegacyMap((Map) map.get("sourceCollectionConfig"), sourceUuid),
                CollectionConfig.fromLegacyMap((Map) map.get("targetCollectionConfig"), targetUuid),
                map.containsKey("matchOnId") ? (Boolean) map.get("matchOnId") : true,
                m,
                CompareMode.fromString((String) map.get("compareMode")),
                c,
                x,
                bs,
                ne,
                cf,
                ft,
                treatNullAsMissing
        );
    }

    /**
     * Reads the layout that toMap writes. Every key except floatComparisonTolerance must be
     * present, or IllegalStateException lists the missing ones. VERSION is checked for presence,
     * but its value is not read.
     */
    public static ComparisonConfigData fromMap(final Map map) throws IllegalStateException {
        final HashSet<String> required = Sets.newHashSet(
                "VERSION", "sourceCollectionConfig", "targetCollectionConfig", "matchOnId", "matchFields",
                "compareMode", "comparisonFields", "ignoredFields", "batchSize", "numbersEqual",
                "compareFloatsWithTolerance", "treatNullAsMissing"
        );

        final Set missing = KeyChecks.findMissingKeys(required, map);
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Comparison config has missing fields: " + missing);
        }

        // A key that is present but holds null gives null here, and the constructor turns that
        // into an empty list.
        final FieldRuleList m = FieldRuleList.fromMapList((List<Map>) map.get("matchFields"));
        final FieldRuleList c = FieldRuleList.fromMapList((List<Map>) map.get("comparisonFields"));
        final FieldRuleList x = FieldRuleList.fromMapList((List<Map>) map.get("ignoredFields"));
        final String batchSizeStr = (String) map.get("batchSize");
        // The stored values are compared with the String "true", so they must be the strings toMap
        // writes: a Boolean true reads as false.
        final boolean ne = map.get("numbersEqual").equals("true");
        final boolean cf = map.get("compareFloatsWithTolerance").equals("true");
        final String ftStr = (String) map.get("floatComparisonTolerance");
        // toMap stores this flag as a Boolean, so it is cast rather than parsed.
        final boolean treatNullAsMissing = (Boolean) map.get("treatNullAsMissing");
        int bs;
        try {
            // A value that is no plain int, like "1e3" or "", falls back to DEFAULT_BATCH_SIZE.
            bs = Integer.parseInt(batchSizeStr);
        } catch (final NumberFormatException ex) {
            bs = DEFAULT_BATCH_SIZE;
        }
        double ft;
        try {
            // This key is optional here: an absent value or unparsable text gives
            // DEFAULT_FLOAT_TOLERANCE.
            ft = ftStr == null ? DEFAULT_FLOAT_TOLERANCE : Double.parseDouble(ftStr);
        } catch (final NumberFormatException ex) {
            ft = DEFAULT_FLOAT_TOLERANCE;
        }

        return new ComparisonConfigData(
                CollectionConfig.fromMap((Map)map.get("sourceCollectionConfig")),
                CollectionConfig.fromMap((Map)map.get("targetCollectionConfig")),
                (Boolean) map.get("matchOnId"),
                m,
                CompareMode.fromString((String) map.get("compareMode")),
                c,
                x,
                bs,
                ne,
                cf,
                ft,
                treatNullAsMissing
        );
    }

    /**
     * The LinkedHashMap keeps keys in the order they are written. Batch size and the two number
     * flags are written as strings, while matchOnId and treatNullAsMissing stay Booleans, which is
     * what fromMap parses and casts. The collection configs and rule lists become nested maps and
     * lists of maps.
     */
    public Map toMap() {
        final Map map = new LinkedHashMap();

        map.put("VERSION", VERSION);

        map.put("sourceCollectionConfig", lm.toMap());
        map.put("targetCollectionConfig", ln.toMap());
        map.put("matchOnId", this.lo);
        map.put("matchFields", this.lp.toMapList());
        map.put("compareMode", this.lq.toString());
        map.put("comparisonFields", this.lr.toMapList());
        map.put("ignoredFields", this.ls.toMapList());
        // For example, 1000 becomes "1000", which fromMap reads back with Integer.parseInt.
        map.put("batchSize", "" + this.lt);
        map.put("numbersEqual", this.lu ? "true" : "false");
        map.put("compareFloatsWithTolerance", this.lv ? "true" : "false");
        // Double.toString gives e.g. "1.0E-6" for DEFAULT_FLOAT_TOLERANCE, which Double.parseDouble
        // reads back to the same double.
        map.put("floatComparisonTolerance", "" + this.lw);
        map.put("treatNullAsMissing", this.lx);

        return map;
    }

    public CollectionConfig getSourceConfig() {
        return lm;
    }

    public CollectionConfig getTargetConfig() {
        return ln;
    }

    public boolean isMatchOnId() {
        return lo;
    }

    public void setMatchOnId(boolean matchOnId) {
        this.lo = matchOnId;
    }

    /**
     * When matching on "_id" this returns the shared static lj itself, not a copy, so changes to
     * the result reach every instance. Otherwise it returns this instance's lp, which keeps its
     * rules even while matchOnId is on.
     */
    public FieldRuleList getEffectiveMatchFields() {
        if (lo) {
            return lj;
        }

        return lp;
    }


    public FieldRuleList getMatchFields() {
        return this.lp;
    }

    /**
     * Joins the escaped names of the effective match rules with ", " and ignores their match
     * types. An empty list gives "", and rules a and b give escaped a, then ", ", then escaped b.
     */
    public String describeMatchFields() {
        final StringBuilder sb = new StringBuilder();
        boolean first = true;

        FieldRuleList list = getEffectiveMatchFields();

        for (final FieldRule rule : list) {
            if (!first) {
                sb.append(", ");
            }
            sb.append(Escapers.NAME_ESCAPER.escape(rule.fieldName));
            first = false;
        }

        return sb.toString();
    }

    /**
     * Refills the existing lp in place, so a list obtained earlier from getMatchFields sees the
     * new rules. The rules are added as the same objects, not copies. Passing this instance's own
     * list leaves it empty, because clear runs before the loop reads it.
     */
    public void setMatchFields(FieldRuleList list) {
        lp.clear();
        for (FieldRule rule : list) {
            lp.add(rule);
        }
    }

    public CompareMode getCompareMode() {
        return lq;
    }

    public void setCompareMode(CompareMode compareMode) {
        this.lq = compareMode;
    }

    public FieldRuleList getComparisonFields() {
        return this.lr;
    }

    /**
     * For example, IGNORE_FIELDS with rules x (ABSOLUTE_PATH) and y (ANY_OCCURRENCE) gives "All
     * fields, except: ", then escaped x, ", ", escaped y and " (any)". SPECIFIC_FIELDS lists the
     * compared rules the same way without the prefix.
     */
    public String describeComparisonFields() {
        if (this.getCompareMode() == CompareMode.ALL_FIELDS) {
            return "All Fields";
        } else {
            final StringBuilder sb = new StringBuilder();

            FieldRuleList list;
            // Every mode that reaches here other than SPECIFIC_FIELDS, whether IGNORE_FIELDS or a
            // null lq, lists the ignored rules.
            if (this.lq == CompareMode.SPECIFIC_FIELDS) {
                list = lr;
            } else {
                list = ls;
                sb.append("All fields, except: ");
            }

            boolean first = true;

            for (FieldRule rule : list) {
                if (!first) {
                    sb.append(", ");
                }
                sb.append(Escapers.NAME_ESCAPER.escape(rule.fieldName));
                if (rule.matchType == MatchType.ANY_OCCURRENCE) {
                    sb.append(" (any)");
                }
                first = false;
            }

            return sb.toString();
        }
    }

    /**
     * Refills lr in place with the same rule objects, as setMatchFields does for lp.
     */
    public void setComparisonFields(FieldRuleList list) {
        lr.clear();
        for (FieldRule rule : list) {
            lr.add(rule);
        }
    }

    public FieldRuleList getIgnoredFields() {
        return ls;
    }

    /**
     * Refills ls in place with the same rule objects, as setMatchFields does for lp.
     */
    public void setIgnoredFields(FieldRuleList list) {
        ls.clear();
        for (FieldRule rule : list) {
            ls.add(rule);
        }
    }

    public int getBatchSize() {
        return lt;
    }

    /**
     * Any int is stored, including zero or negative values, and toMap writes it as text.
     */
    public void setBatchSize(int batchSize) {
        this.lt = batchSize;
    }

    public boolean isNumbersEqual() {
        return lu;
    }

    public void setNumbersEqual(boolean numbersEqual) {
        this.lu = numbersEqual;
    }

    public boolean isCompareFloatsWithTolerance() {
        return lv;
    }

    public void setCompareFloatsWithTolerance(boolean compareFloatsWithTolerance) {
        this.lv = compareFloatsWithTolerance;
    }

    public double getFloatComparisonTolerance() {
        return lw;
    }

    public void setFloatComparisonTolerance(double floatComparisonTolerance) {
        this.lw = floatComparisonTolerance;
    }

    public void setTreatNullAsMissing(boolean treatNullAsMissing) {
        this.lx = treatNullAsMissing;
    }

    public boolean isTreatNullAsMissing() {
        return lx;
    }

    /**
     * Returns true for every configuration, without checking any setting.
     */
    public boolean isValid() {
        return true;
    }


    /**
     * Compares every setting: lm, ln, lo, lq, the three rule lists element by element in order,
     * lt, lu, lv, lw and lx.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final ComparisonConfigData that = (ComparisonConfigData) o;

        if (!Objects.equals(lm, that.lm)) {
            return false;
        }

        if (!Objects.equals(ln, that.ln)) {
            return false;
        }

        // Enum constants are singletons, so comparing references is enough.
        if (lq != that.lq) {
            return false;
        }

        if (lp == null) {
            return that.lp == null;
        }
        if (that.lp == null) {
            return false;
        }
        if (lp.size() != that.lp.size()) {
            return false;
        }
        for (int i = 0; i < lp.size(); i++) {
            if (!lp.get(i).equals(that.lp.get(i))) {
                return false;
            }
        }

        if (lr == null) {
            return that.lr == null;
        }
        if (that.lr == null) {
            return false;
        }

        if (lr.size() != that.lr.size()) {
            return false;
        }
        for (int i = 0; i < lr.size(); i++) {
            if (!lr.get(i).equals(that.lr.get(i))) {
                return false;
            }
        }

        if (ls == null) {
            return that.ls == null;
        }
        if (that.ls == null) {
            return false;
        }

        if (ls.size() != that.ls.size()) {
            return false;
        }
        for (int i = 0; i < ls.size(); i++) {
            if (!ls.get(i).equals(that.ls.get(i))) {
                return false;
            }
        }

        if (lt != that.lt) {
            return false;
        }

        if (lu != that.lu) {
            return false;
        }

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        return lo == that.lo && lv == that.lv && Double.compare(lw, that.lw) == 0 && lx == that.lx;
    }

    /**
     * Folds in the same settings that equals compares, with the lists in the same order, so equal
     * configs hash alike. The last five values go through Objects.hash, whose Double hash agrees
     * with Double.compare. lq contributes the enum's identity hash, which can differ between JVM
     * runs.
     */
    @Override
    public int hashCode() {
        int result = lm != null ? lm.hashCode() : 0;
        result = 31 * result + (ln != null ? ln.hashCode() : 0);
        result = 31 * result + lq.hashCode();

        for (final FieldRule matchField : lp) {
            result = 31 * result + (matchField != null ? matchField.hashCode() : 0);
        }

        for (final FieldRule comparisonField : lr) {
            result = 31 * result + (comparisonField != null ? comparisonField.hashCode() : 0);
        }

        for (final FieldRule ignoredField : ls) {
            result = 31 * result + (ignoredField != null ? ignoredField.hashCode() : 0);
        }

        result = 31 * result + lt;
        result = 31 * result + (lu ? 1 : 0);
        return Objects.hash(result, lo, lv, lw, lx);
    }

    @Override
    public String toString() {
        // Shows only the two collection configs and leaves out the rule lists and flags.
        return "ComparisonConfigData{" +
                "sourceCollectionConfig=" + lm +
                ", targetCollectionConfig=" + ln +
                '}';
    }

    /**
     * Gives each declared field, static constants included, a short XStream alias that this
     * xstream uses as the element name. getDeclaredField throws NoSuchFieldException if a field
     * has been renamed. The catch only logs it, so the aliases after the failing one are never
     * registered.
     */
    public static void registerConverters(final XStream xstream) {
        try {
            xstream.aliasField(
                    "dM",
                    ComparisonConfigData.class,
                    ComparisonConfigData.class.getDeclaredField("VERSION").getName()
            );
            xstream.aliasField(
                    "dN",
                    ComparisonConfigData.class,
                    ComparisonConfigData.class.getDeclaredField("lj").getName()
            );
            xstream.aliasField(
                    "dO",
                    ComparisonConfigData.class,
                    ComparisonConfigData.class.getDeclaredField("DEFAULT_BATCH_SIZE").getName()
            );
            xstream.aliasField(
                    "dP",
                    ComparisonConfigData.class,
                    ComparisonConfigData.class.getDeclaredField("DEFAULT_FLOAT_TOLERANCE").getName()
            );
            xstream.aliasField(
                    "dQ",
                    ComparisonConfigData.class,
                    ComparisonConfigData.class.getDeclaredField("lm").getName()
            );
            xstream.aliasField(
                    "dR",
                    ComparisonConfigData.class,
                    ComparisonConfigData.class.getDeclaredField("ln").getName()
            );
            xstream.aliasField(
                    "dS",
                    ComparisonConfigData.class,
                    ComparisonConfigData.class.getDeclaredField("lo").getName()
            );
            xstream.aliasField(
                    "dT",
                    ComparisonConfigData.class,
                    ComparisonConfigData.class.getDeclaredField("lp").getName()
            );
            xstream.aliasField(
                    "dU",
                    ComparisonConfigData.class,
                    ComparisonConfigData.class.getDeclaredField("lq").getName()
            );
            xstream.aliasField(
                    "dV",
                    ComparisonConfigData.class,
                    ComparisonConfigData.class.getDeclaredField("lr").getName()
            );
            xstream.aliasField(
                    "dW",
                    ComparisonConfigData.class,
                    ComparisonConfigData.class.getDeclaredField("ls").getName()
            );
            xstream.aliasField(
                    "dX",
                    ComparisonConfigData.class,
                    ComparisonConfigData.class.getDeclaredField("lt").getName()
            );
            xstream.aliasField(
                    "dY",
                    ComparisonConfigData.class,
                    ComparisonConfigData.class.getDeclaredField("lu").getName()
            );
            xstream.aliasField(
                    "dZ",
                    ComparisonConfigData.class,
                    ComparisonConfigData.class.getDeclaredField("lv").getName()
            );
            xstream.aliasField(
                    "ea",
                    ComparisonConfigData.class,
                    ComparisonConfigData.class.getDeclaredField("lw").getName()
            );
            xstream.aliasField(
                    "eb",
                    ComparisonConfigData.class,
                    ComparisonConfigData.class.getDeclaredField("lx").getName()
            );
        } catch (final NoSuchFieldException ex) {
            Logger.error(ex, "Field not found");
        }
    }
}
