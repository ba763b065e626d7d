/*
 * Holds ordered lists of condition rules and forecast rules. They are filled by parse from an XML
 * DOM node, or by deserializing rules.dat from the private config directory or from the bundled
 * assets. resolve and resolveForecast strip intensity from a weather string and return the first
 * rule that matches. If nothing matches, they report the miss and fall back to the first rule, and
 * when their list is empty they try an emergency load first. effectBase resolves a condition and
 * then creates the effect class named by the rule's particle effect. save writes the whole object
 * to the same file that load(Context) reads.
 */
package hu.garvetro.weatherflow.rules;

import android.content.Context;
import android.util.Pair;

import com.google.inject.Inject;
import com.google.inject.internal.Lists;

import hu.garvetro.util.Strings;
import hu.garvetro.weatherflow.FlurryEvents;
import hu.garvetro.weatherflow.WeatherFlow;
import hu.garvetro.weatherflow.device.DeviceType;
import hu.garvetro.weatherflow.effects.BlowingEffect;
import hu.garvetro.weatherflow.effects.EffectBase;
import hu.garvetro.weatherflow.effects.FogEffect;
import hu.garvetro.weatherflow.effects.HailEffect;
import hu.garvetro.weatherflow.effects.IcePelletsEffect;
import hu.garvetro.weatherflow.effects.Intensity;
import hu.garvetro.weatherflow.effects.MostlyCloudyEffect;
import hu.garvetro.weatherflow.effects.OverCastEffect;
import hu.garvetro.weatherflow.effects.PartlyCloudyEffect;
import hu.garvetro.weatherflow.effects.RainEffect;
import hu.garvetro.weatherflow.effects.ScatteredCloudsEffect;
import hu.garvetro.weatherflow.effects.SnowEffect;
import hu.garvetro.weatherflow.effects.SunEffect;
import hu.garvetro.weatherflow.log.WFLog;
import hu.garvetro.weatherflow.util.UIUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Set of rules on how to interpret weather conditions, and how the app should respond to them.
 * 
 */
public class WeatherRules implements Serializable {

    private static final boolean LOCAL_LOGD = false;

    /**
     * Log tag for the error messages below.
     */
    private static final String TAG = WFLog.generateTAG(WeatherRules.class);

    /**
     * Used as emergency alternative.
     */
    private static final String DEFAULT_CONDITION = "Clear";

    /**
     * Changing this makes existing rules.dat files, both downloaded and bundled, fail to
     * deserialize. When this is changed, the classes below that have no serialVersionUID also
     * need a matching one; otherwise files written before the change fail to load.
     */
    static final long serialVersionUID = 42L;

    /**
     * Kept in document order; resolve returns the first rule that matches, so earlier rules take
     * precedence and the first rule is the fallback.
     */
    private ArrayList<WeatherConditionRule> mConditionRules = Lists.newArrayList();

    /**
     * Ordered the same way, and used in the same way by resolveForecast.
     */
    private ArrayList<WeatherForecastRule> mForecastRules = Lists.newArrayList();

    /**
     * Starts with both lists empty until parse, load or loadDefault fills them; resolving while a
     * list is empty triggers an emergency load.
     */
    @Inject
    public WeatherRules() {
    }

    /**
     * Parses the condition rules and the forecast rules from the given node.
     * 
     * @param node
     * @throws SAXException
     * @throws IOException
     * @throws ParserConfigurationException
     */
    public static WeatherRules parse(Node node) throws SAXException, IOException,
            ParserConfigurationException {
        WeatherRules rules = new WeatherRules();

        // Find the <CondRules> element
        NodeList condRules = node.getChildNodes();
        // Only direct children are scanned, and the first CondRules found is used. If there is
        // none, subRootNode stays null and the getChildNodes call below throws.
        Node subRootNode = null;
        for (int i = 0; i < condRules.getLength(); i++) {
            Node nodeElement = condRules.item(i);

            // String.matches treats the name as a whole-string regular expression. These names
            // contain no metacharacters, so the test is an exact, case-sensitive comparison.
            if (nodeElement.getNodeName().matches("CondRules")) {
                subRootNode = nodeElement;
                break;
            }
        }

        condRules = subRootNode.getChildNodes();

        // List of all <CondRule>
        for (int i = 0; i < condRules.getLength(); i++) {
            Node item = condRules.item(i);
            // Non-element children, such as whitespace text nodes named #text, fail this test and
            // are skipped.
            if (item.getNodeName().matches("CondRule")) {
                WeatherConditionRule.Builder ruleBuilder = new WeatherConditionRule.Builder();

                NamedNodeMap attributes = item.getAttributes();

                // Only the Condition attribute is read. A rule without one keeps a null condition,
                // which satisfy never matches.
                for (int j = 0; j < attributes.getLength(); j++) {
                    Node attribute = attributes.item(j);
                    final String name = attribute.getNodeName();

                    if (name.matches("Condition")) {
                        ruleBuilder.condition(attribute.getNodeValue());
                    }
                }

                NodeList children = item.getChildNodes();
                // Children fill the builder in document order. Wallpaper and NightWallpaper
                // elements all go into one list, while a repeated ParticleSystem or NiceImage
                // replaces the earlier one.
                for (int j = 0; j < children.getLength(); j++) {
                    Node attribute = children.item(j);

                    final String name = attribute.getNodeName();

                    if (name.matches("ParticleSystem")) {
                        parsePrtSysEffect(attribute, ruleBuilder);
                    } else if (name.matches("Wallpaper")) {
                        parseWallpaper(attribute, ruleBuilder, false);
                    } else if (name.matches("NightWallpaper")) {
                        parseWallpaper(attribute, ruleBuilder, true);
                    } else if (name.matches("NiceImage")) {
                        parseNiceImage(attribute, ruleBuilder);
                    }

                }

                // Every CondRule is added, even one without a particle system or wallpapers; those
                // fields are then null.
                rules.mConditionRules.add(ruleBuilder.build());
            }
        }

        // Find the <FRules> element
        condRules = node.getChildNodes();
        // The second scan starts again from the root's children. FRules must also be a direct
        // child, or the lookup below throws.
        subRootNode = null;
        for (int i = 0; i < condRules.getLength(); i++) {
            Node nodeElement = condRules.item(i);

            if (nodeElement.getNodeName().matches("FRules")) {
                subRootNode = nodeElement;
                break;
            }
        }

        NodeList foreRules = subRootNode.getChildNodes();

        // List of all <FRule>
        for (int i = 0; i < foreRules.getLength(); i++) {
            Node item = foreRules.item(i);
            if (item.getNodeName().matches("FRule")) {
                WeatherForecastRule.Builder ruleBuilder = new WeatherForecastRule.Builder();

                NamedNodeMap attributes = item.getAttributes();

                for (int j = 0; j < attributes.getLength(); j++) {
                    Node attribute = attributes.item(j);
                    final String name = attribute.getNodeName();

                    if (name.matches("Condition")) {
                        ruleBuilder.condition(attribute.getNodeValue());
                    }
                }

                NodeList children = item.getChildNodes();

                // Only the Name attribute of Icon children is used; with several Icon elements the
                // last one read wins.
                for (int j = 0; j < children.getLength(); j++) {
                    Node element = children.item(j);

                    String name = element.getNodeName();
                    if (name.matches("Icon")) {
                        NamedNodeMap elementAttributes = element.getAttributes();
                        for (int aNum = 0; aNum < elementAttributes.getLength(); aNum++) {
                            Node attribute = elementAttributes.item(aNum);

                            name = attribute.getNodeName();
                            if (name.matches("Name")) {
                                ruleBuilder.icon(attribute.getNodeValue());
                            }
                        }
                    }
                }

                // A rule with no Icon keeps a null icon.
                rules.mForecastRules.add(ruleBuilder.build());
            }
        }

        return rules;
    }

    /**
     * Copies the Name, Freezing and Thunder attributes of a NiceImage element into a new NiceImage
     * on the rule builder; any attribute that is missing stays null.
     */
    private static void parseNiceImage(Node attribute, WeatherConditionRule.Builder ruleBuilder) {

        NamedNodeMap attributes = attribute.getAttributes();

        NiceImage.Builder b = new NiceImage.Builder();

        for (int j = 0; j < attributes.getLength(); j++) {
            Node node = attributes.item(j);
            String name = node.getNodeName();

            if (name.matches("Name")) {
                b.name(node.getNodeValue());
            }

            if (name.matches("Freezing")) {
                b.freezing(node.getNodeValue());
            }

            if (name.matches("Thunder")) {
                b.thunder(node.getNodeValue());
            }

        }

        ruleBuilder.niceImage(b.build());

    }

    /**
     * Appends one Wallpaper to the builder's list, creating and attaching the list on the first
     * call so later calls reuse it. The night flag is chosen by the caller from the element name.
     * A missing Name attribute leaves the wallpaper's name null.
     */
    private static void parseWallpaper(Node child, WeatherConditionRule.Builder ruleBuilder,
            boolean night) {
        List<Wallpaper> wallpapers = ruleBuilder.getWallpapers();
        if (wallpapers == null) {
            wallpapers = Lists.newArrayList();
            ruleBuilder.wallpapers(wallpapers);
        }

        NamedNodeMap attributes = child.getAttributes();

        String nameAttr = null;

        for (int j = 0; j < attributes.getLength(); j++) {
            Node attribute = attributes.item(j);

            if (attribute.getNodeName().matches("Name")) {
                nameAttr = attribute.getNodeValue();
            }
        }

        wallpapers.add(new Wallpaper(nameAttr, night));

    }

    /**
     * Builds the rule's ParticleEffect from a ParticleSystem element. Flag attributes are
     * integers, and any nonzero value means true: Thunder="2" sets thunder. A non-numeric value
     * throws NumberFormatException out of parse.
     */
    private static void parsePrtSysEffect(Node attribute, WeatherConditionRule.Builder ruleBuilder) {
        NamedNodeMap attributes = attribute.getAttributes();
        ParticleEffect.Builder b = new ParticleEffect.Builder();

        for (int j = 0; j < attributes.getLength(); j++) {
            Node node = attributes.item(j);
            String name = node.getNodeName();

            if (name.matches("Name")) {
                b.name(node.getNodeValue());
            }

            if (name.matches("Freezing")) {
                b.freezing(intToBoolean(Integer.parseInt(node.getNodeValue())));
            }

            if (name.matches("Shower")) {
                b.shower(intToBoolean(Integer.parseInt(node.getNodeValue())));
            }

            if (name.matches("Thunder")) {
                b.thunder(intToBoolean(Integer.parseInt(node.getNodeValue())));
            }
        }

        ruleBuilder.particleEffect(b.build());
    }

    /**
     * Resolves a rule that matches the condition.
     * 
     * If no rule is applicable, {@link FlurryEvents#conditionNotAvailable(String)} is reported
     * and the first rule is returned.
     * 
     * @param weather
     * @return
     */
    public WeatherConditionRule resolve(String weather) {

        // If the reload also fails, the list stays empty and the get(0) fallback below throws.
        if (mConditionRules == null || mConditionRules.isEmpty()) {
            emergencyLoad();
        }

        // Rules are compared with the second element of the pair from UIUtil.stripIntensity, not
        // with the raw string.
        final Pair<Intensity, String> strippedWeather = UIUtil.stripIntensity(weather);
        Iterator<WeatherConditionRule> iterator = mConditionRules.iterator();
        WeatherConditionRule rule;
        while (iterator.hasNext()) {
            rule = iterator.next();

            if (rule.satisfy(strippedWeather.second)) {
                return rule;
            }
        }

        // The report carries the raw string with its intensity, not the stripped one.
        FlurryEvents.conditionNotAvailable(weather);

        // Nothing found. Use emergency backup rule.
        rule = mConditionRules.get(0);
        return rule;
    }

    /**
     * Tries the downloaded rules file first. On any failure it deletes that file, so later loads
     * skip it, and then reads the bundled asset copy. A second failure is only logged and the
     * lists keep their previous content. It uses WeatherFlow.APP as the context because its
     * callers have none.
     */
    private void emergencyLoad() {

        try {
            this.load(WeatherFlow.APP);
        } catch (Exception e) {
            WFLog.e(TAG, String.format(
                    "Failed to emergency load downloaded rules. Deleting and loading default. Reason: %s: %s",
                    e.getClass().getSimpleName(), e.getMessage()));

            this.deleteDownloaded(WeatherFlow.APP);

            try {
                this.loadDefault(WeatherFlow.APP);
            } catch (Exception e1) {
                WFLog.e(TAG, String.format(
                        "Failed to emergency load default rules. Exiting. Reason: %s: %s",
                        e1.getClass().getSimpleName(), e1.getMessage()));
            }
        }
    }

    /**
     * Same lookup as resolve, applied to the forecast rules: emergency load on an empty list,
     * matching on the stripped condition, reporting the raw string, and falling back to the first
     * forecast rule.
     */
    public WeatherForecastRule resolveForecast(String weather) {

        if (mForecastRules == null || mForecastRules.isEmpty()) {
            emergencyLoad();
        }

        Pair<Intensity, String> strippedWeather = UIUtil.stripIntensity(weather);

        Iterator<WeatherForecastRule> iterator = mForecastRules.iterator();
        WeatherForecastRule rule;
        while (iterator.hasNext()) {
            rule = iterator.next();
            if (rule.satisfy(strippedWeather.second)) {
                return rule;
            }
        }

        FlurryEvents.forecastConditionNotAvailable(weather);

        // Nothing found. Use emergency backup rule.
        rule = mForecastRules.get(0);
        return rule;
    }

    /**
     * Zero is false; any other value, negative ones included, is true.
     */
    private static boolean intToBoolean(int value) {
        return (value != 0);
    }

    /**
     * A null or empty condition is replaced by DEFAULT_CONDITION before resolving. The intensity
     * from stripIntensity goes to the effects that take one. The two entries of
     * DeviceType.getEffectsDimension are passed as dim[0] and dim[1].
     */
    public EffectBase effectBase(String condition, Context context,
            Map<String, Integer> drawableResMap, boolean night) {

        if (Strings.isNullOrEmpty(condition)) {
            condition = DEFAULT_CONDITION;
        }

        final WeatherConditionRule rule = this.resolve(condition);

        EffectBase result;
        final Pair<Intensity, String> cond = UIUtil.stripIntensity(condition);
        // rule.particleEffect and its name must be non-null; a rule parsed without a
        // ParticleSystem element fails here.
        final ParticleEffect particleEffect = rule.particleEffect;
        final String particleEffectName = particleEffect.name;
        final int[] dim = DeviceType.getEffectsDimension();

        // Names are compared whole and case-sensitively. Only the hail, ice pellets, rain and snow
        // effects receive the thunder, shower and freezing flags.
        if (particleEffectName.matches("BlowingEffect")) {
            result = new BlowingEffect(context, drawableResMap, cond.first, dim[0], dim[1], night);
        }
        else if (particleEffectName.matches("FogEffect")) {
            result = new FogEffect(context, drawableResMap, cond.first, dim[0], dim[1], night);
        }
        else if (particleEffectName.matches("HailEffect")) {
            result = new HailEffect(context, cond.first, drawableResMap, particleEffect.thunder,
                    particleEffect.shower, particleEffect.freezing, dim[0], dim[1], night);
        }
        else if (particleEffectName.matches("IcePelletsEffect")) {
            result = new IcePelletsEffect(context, cond.first, drawableResMap,
                    particleEffect.thunder, particleEffect.shower, particleEffect.freezing, dim[0],
                    dim[1], night);
        }
        else if (particleEffectName.matches("MostlyCloudyEffect")) {
            result = new MostlyCloudyEffect(context, drawableResMap, dim[0], dim[1], night);
        }
        else if (particleEffectName.matches("OverCastEffect")) {
            result = new OverCastEffect(context, drawableResMap, dim[0], dim[1], night);
        }
        else if (particleEffectName.matches("PartlyCloudyEffect")) {
            result = new PartlyCloudyEffect(context, cond.first, drawableResMap, dim[0], dim[1],
                    night);
        }
        else if (particleEffectName.matches("RainEffect")) {
            result = new RainEffect(context, cond.first, drawableResMap, particleEffect.thunder,
                    particleEffect.shower, particleEffect.freezing, dim[0], dim[1], night);
        }
        else if (particleEffectName.matches("ScatteredCloudsEffect")) {
            result = new ScatteredCloudsEffect(context, drawableResMap, dim[0], dim[1], night);
        }
        else if (particleEffectName.matches("SnowEffect")) {
            result = new SnowEffect(context, cond.first, drawableResMap, particleEffect.thunder,
                    particleEffect.shower, particleEffect.freezing, dim[0], dim[1], night);
        }
        else if (particleEffectName.matches("SunEffect")) {
            result = new SunEffect(context, drawableResMap, dim[0], dim[1], night);
        }
        else {
            // Any name outside the list above throws instead of returning null, and the resolved
            // rule is included in the message.
            throw new IllegalStateException(String.format("Unknown solution for rule: %s",
                    rule.toString()));
        }

        return result;
    }

    /** File on the device the rules are saved to. */
    public static final String CONFIGURATION_FILE = "rules.dat";

    /** Folder on the device the rules are saved to. */
    public static final String CONFIGURATION_FOLDER = "config";

    /**
     * Reads rules.dat from the private config directory that save and deleteDownloaded also use,
     * replacing both rule lists. If nothing has been saved, FileInputStream throws, which
     * emergencyLoad treats as a failure.
     */
    public void load(Context context) throws Exception {
        final File directory = context.getDir(CONFIGURATION_FOLDER, Context.MODE_PRIVATE);
        final String absolutePath = directory.getAbsolutePath();

        final File file = new File(absolutePath, CONFIGURATION_FILE);

        load(new FileInputStream(file));

    }

    /**
     * Deserializes a whole WeatherRules and adopts its two lists, so this instance stays the same
     * while its content is swapped. The lists are assigned only after readObject and the cast
     * succeed, so a failure leaves the current rules in place. The stream is closed either way:
     * through the ObjectInputStream when it was created, or directly when its constructor failed.
     */
    private void load(InputStream stream) throws Exception {
        ObjectInputStream ois = null;

        try {
            ois = new ObjectInputStream(stream);
            final WeatherRules object = (WeatherRules) ois.readObject();

            this.mConditionRules = object.mConditionRules;
            this.mForecastRules = object.mForecastRules;

        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (Exception e) {
                    WFLog.e(TAG, e.getMessage());
                }
            } else {
                // The stream header could not be read.
                stream.close();
            }
        }

    }

    /**
     * Reads the copy bundled in the app's assets; emergencyLoad uses it after the downloaded copy
     * fails to load.
     */
    public void loadDefault(Context context) throws Exception {

        InputStream stream = context.getAssets().open(CONFIGURATION_FILE);

        this.load(stream);
    }

    /**
     * Serializes this whole object to the same rules.dat that load(Context) reads, and
     * FileOutputStream truncates any earlier content. Write errors propagate as IOException, while
     * errors on close are only logged.
     */
    public void save(Context context) throws IOException {
        final File directory = context.getDir(CONFIGURATION_FOLDER, Context.MODE_PRIVATE);
        final String absolutePath = directory.getAbsolutePath();

        final File file = new File(absolutePath, CONFIGURATION_FILE);
        if (!file.exists()) {
            file.createNewFile();
        }

        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(new FileOutputStream(file));
            oos.writeObject(this);
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (Exception e) {
                    WFLog.e(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Removes the saved rules.dat so that load(Context) fails until save runs again; does nothing
     * when the file is absent.
     */
    public void deleteDownloaded(Context context) {
        final File directory = context.getDir(CONFIGURATION_FOLDER, Context.MODE_PRIVATE);
        final String absolutePath = directory.getAbsolutePath();

        final File file = new File(absolutePath, CONFIGURATION_FILE);
        if (file.exists()) {
            file.delete();
        }
    }

}
