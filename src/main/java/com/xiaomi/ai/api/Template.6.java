package com.xiaomi.ai.api;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public class Template {

    /**
     * Every member is optional, so a new instance is already complete, with all three getters
     * returning EMPTY.
     */
    public static class CardLoadInfo {

        /**
         * Field names use underscores while the accessors use camel case. Anything that looks up
         * members by field name sees the underscore spelling, so renaming a field changes that
         * name even if the accessors stay the same.
         */
        private Optional<String> load_url;

        private Optional<AdditionalCardType> bundle_type;

        private Optional<CardPosition> position;

        public CardLoadInfo() {
            // The raw type lets the single shared EMPTY instance be assigned to fields with
            // different type arguments. Each assignment compiles as unchecked, and every field
            // still reads back as its declared type through its getter. The same pattern repeats
            // in every constructor below.
            Optional empty = Optional.EMPTY;
            this.load_url = empty;
            this.bundle_type = empty;
            this.position = empty;
        }

        public CardLoadInfo setBundleType(AdditionalCardType bundleType) {
            this.bundle_type = Optional.of(bundleType);
            return this;
        }

        public CardLoadInfo setLoadUrl(String loadUrl) {
            this.load_url = Optional.of(loadUrl);
            return this;
        }

        public CardLoadInfo setPosition(CardPosition position) {
            this.position = Optional.of(position);
            return this;
        }

        public Optional<AdditionalCardType> getBundleType() {
            return bundle_type;
        }

        public Optional<String> getLoadUrl() {
            return load_url;
        }

        public Optional<CardPosition> getPosition() {
            return position;
        }
    }

    /**
     * The name and namespace are plain strings on the annotation. Renaming the class leaves them
     * unchanged, so keeping the two in step has to be done by hand.
     */
    @NamespaceName(name = "SportMatch", namespace = "Template")
    public static class SportMatch implements InstructionPayload {

        @Required
        private String name;

        @Required
        private Image cp;

        private Optional<List<SportMatchSchedule>> schedule;

        private Optional<List<SportMatchMedalRank>> medal_ranks;

        private Optional<Launcher> launcher;

        public SportMatch() {
            Optional empty = Optional.EMPTY;
            this.schedule = empty;
            this.medal_ranks = empty;
            this.launcher = empty;
        }

        public SportMatch(String name, Image cp) {
            Optional empty = Optional.EMPTY;
            this.schedule = empty;
            this.medal_ranks = empty;
            this.launcher = empty;
            this.name = name;
            this.cp = cp;
        }

        @Required
        public SportMatch setCp(Image cp) {
            this.cp = cp;
            return this;
        }

        public SportMatch setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        /**
         * The list is stored as given, not copied, so later changes the caller makes to it show
         * through getMedalRanks. The other list setters and list constructors in this file store
         * their lists the same way.
         */
        public SportMatch setMedalRanks(List<SportMatchMedalRank> medalRanks) {
            this.medal_ranks = Optional.of(medalRanks);
            return this;
        }

        @Required
        public SportMatch setName(String name) {
            this.name = name;
            return this;
        }

        public SportMatch setSchedule(List<SportMatchSchedule> schedule) {
            this.schedule = Optional.of(schedule);
            return this;
        }

        @Required
        public Image getCp() {
            return cp;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Optional<List<SportMatchMedalRank>> getMedalRanks() {
            return medal_ranks;
        }

        @Required
        public String getName() {
            return name;
        }

        public Optional<List<SportMatchSchedule>> getSchedule() {
            return schedule;
        }
    }

    public enum SportMatchStatus {

        @JsonEnumDefaultValue
        UNKNOWN(-1),

        NOT_STARTED(0),

        ON_GOING(1),

        FINISHED(2),

        IN_LIVE(3),

        LIVE_EXCEPTION(4);

        private int id;

        SportMatchStatus(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Four members are required. Status is an enum, while start_time is a plain string whose
     * format is not checked here.
     */
    public static class SportMatchMoment {

        @Required
        private String start_time;

        @Required
        private SportMatchStatus status;

        @Required
        private String event;

        @Required
        private String sub_event;

        private Optional<String> sub_event_stage;

        private Optional<String> participants;

        private Optional<String> group;

        private Optional<Launcher> launcher;

        private Optional<List<SportMatchTeam>> teams;

        public SportMatchMoment() {
            Optional empty = Optional.EMPTY;
            this.sub_event_stage = empty;
            this.participants = empty;
            this.group = empty;
            this.launcher = empty;
            this.teams = empty;
        }

        /**
         * This constructor fills all four required members. The optional ones start as EMPTY and
         * can only be set through their setters.
         */
        public SportMatchMoment(String startTime, SportMatchStatus status, String event, String subEvent) {
            Optional empty = Optional.EMPTY;
            this.sub_event_stage = empty;
            this.participants = empty;
            this.group = empty;
            this.launcher = empty;
            this.teams = empty;
            this.start_time = startTime;
            this.status = status;
            this.event = event;
            this.sub_event = subEvent;
        }

        @Required
        public SportMatchMoment setEvent(String event) {
            this.event = event;
            return this;
        }

        public SportMatchMoment setGroup(String group) {
            this.group = Optional.of(group);
            return this;
        }

        public SportMatchMoment setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        public SportMatchMoment setParticipants(String participants) {
            this.participants = Optional.of(participants);
            return this;
        }

        @Required
        public SportMatchMoment setStartTime(String startTime) {
            this.start_time = startTime;
            return this;
        }

        @Required
        public SportMatchMoment setStatus(SportMatchStatus status) {
            this.status = status;
            return this;
        }

        @Required
        public SportMatchMoment setSubEvent(String subEvent) {
            this.sub_event = subEvent;
            return this;
        }

        public SportMatchMoment setSubEventStage(String subEventStage) {
            this.sub_event_stage = Optional.of(subEventStage);
            return this;
        }

        public SportMatchMoment setTeams(List<SportMatchTeam> teams) {
            this.teams = Optional.of(teams);
            return this;
        }

        @Required
        public String getEvent() {
            return event;
        }

        public Optional<String> getGroup() {
            return group;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Optional<String> getParticipants() {
            return participants;
        }

        @Required
        public String getStartTime() {
            return start_time;
        }

        @Required
        public SportMatchStatus getStatus() {
            return status;
        }

        @Required
        public String getSubEvent() {
            return sub_event;
        }

        public Optional<String> getSubEventStage() {
            return sub_event_stage;
        }

        public Optional<List<SportMatchTeam>> getTeams() {
            return teams;
        }
    }

    /**
     * The counts are primitive ints, so an unset count reads as 0 and cannot be told apart from a
     * real zero. Total is stored as given and is not derived from the medal counts. For example,
     * gold 2, silver 1, bronze 0 with total 5 is accepted unchanged.
     */
    public static class SportMatchMedalRank {

        @Required
        private String country;

        @Required
        private int rank;

        @Required
        private int total;

        @Required
        private int gold;

        @Required
        private int silver;

        @Required
        private int bronze;

        private Optional<String> goals_fumbles;

        private Optional<Image> image;

        private Optional<String> group;

        public SportMatchMedalRank() {
            Optional empty = Optional.EMPTY;
            this.goals_fumbles = empty;
            this.image = empty;
            this.group = empty;
        }

        /**
         * The argument order is country, rank, total, gold, silver, bronze. All five counts are
         * ints, so swapped arguments still compile.
         */
        public SportMatchMedalRank(String country, int rank, int total, int gold, int silver, int bronze) {
            Optional empty = Optional.EMPTY;
            this.goals_fumbles = empty;
            this.image = empty;
            this.group = empty;
            this.country = country;
            this.rank = rank;
            this.total = total;
            this.gold = gold;
            this.silver = silver;
            this.bronze = bronze;
        }

        @Required
        public SportMatchMedalRank setBronze(int bronze) {
            this.bronze = bronze;
            return this;
        }

        @Required
        public SportMatchMedalRank setCountry(String country) {
            this.country = country;
            return this;
        }

        public SportMatchMedalRank setGoalsFumbles(String goalsFumbles) {
            this.goals_fumbles = Optional.of(goalsFumbles);
            return this;
        }

        @Required
        public SportMatchMedalRank setGold(int gold) {
            this.gold = gold;
            return this;
        }

        public SportMatchMedalRank setGroup(String group) {
            this.group = Optional.of(group);
            return this;
        }

        public SportMatchMedalRank setImage(Image image) {
            this.image = Optional.of(image);
            return this;
        }

        @Required
        public SportMatchMedalRank setRank(int rank) {
            this.rank = rank;
            return this;
        }

        @Required
        public SportMatchMedalRank setSilver(int silver) {
            this.silver = silver;
            return this;
        }

        @Required
        public SportMatchMedalRank setTotal(int total) {
            this.total = total;
            return this;
        }

        @Required
        public int getBronze() {
            return bronze;
        }

        @Required
        public String getCountry() {
            return country;
        }

        public Optional<String> getGoalsFumbles() {
            return goals_fumbles;
        }

        @Required
        public int getGold() {
            return gold;
        }

        public Optional<String> getGroup() {
            return group;
        }

        public Optional<Image> getImage() {
            return image;
        }

        @Required
        public int getRank() {
            return rank;
        }

        @Required
        public int getSilver() {
            return silver;
        }

        @Required
        public int getTotal() {
            return total;
        }
    }

    /**
     * Both members are required and there are no optional ones. The no-argument constructor
     * therefore leaves date and moments null, and nothing here sets them to EMPTY.
     */
    public static class SportMatchSchedule {

        @Required
        private String date;

        @Required
        private List<SportMatchMoment> moments;

        public SportMatchSchedule() {
        }

        public SportMatchSchedule(String date, List<SportMatchMoment> moments) {
            this.date = date;
            this.moments = moments;
        }

        @Required
        public SportMatchSchedule setDate(String date) {
            this.date = date;
            return this;
        }

        @Required
        public SportMatchSchedule setMoments(List<SportMatchMoment> moments) {
            this.moments = moments;
            return this;
        }

        @Required
        public String getDate() {
            return date;
        }

        @Required
        public List<SportMatchMoment> getMoments() {
            return moments;
        }
    }

    /**
     * Only name is required. The score is held boxed, as OptionalValue of Integer, whichever
     * setScore overload is used.
     */
    public static class SportMatchTeam {
        @Required
        private String name;

        private Optional<Image> image;

        private Optional<Integer> score;

        public SportMatchTeam() {
            Optional empty = Optional.EMPTY;
            this.image = empty;
            this.score = empty;
        }

        public SportMatchTeam(String name) {
            Optional empty = Optional.EMPTY;
            this.image = empty;
            this.score = empty;
            this.name = name;
        }

        public SportMatchTeam setImage(Image image) {
            this.image = Optional.of(image);
            return this;
        }

        @Required
        public SportMatchTeam setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * For a primitive int argument, overload resolution picks this deprecated form, because an
         * exact primitive match wins before boxing is tried. Pass an Integer to reach the other
         * overload. Both forms write the same field, and the value ends up boxed to Integer either
         * way.
         */
        @Deprecated
        public SportMatchTeam setScore(int score) {
            this.score = Optional.of(score);
            return this;
        }

        /**
         * Only this overload accepts null, since null cannot convert to int. So setScore(null)
         * compiles and resolves here rather than being ambiguous.
         */
        public SportMatchTeam setScore(Integer score) {
            this.score = Optional.of(score);
            return this;
        }

        public Optional<Image> getImage() {
            return image;
        }

        @Required
        public String getName() {
            return name;
        }

        public Optional<Integer> getScore() {
            return score;
        }
    }

    /**
     * Only items is required; the no-argument constructor leaves it null while skill_icon and
     * title start as EMPTY.
     */
    @NamespaceName(name = "Stations", namespace = "Template")
    public static class Stations implements InstructionPayload {

        @Required
        private List<StationItem> items;

        private Optional<Image> skill_icon;

        private Optional<String> title;

        public Stations() {
            Optional empty = Optional.EMPTY;
            this.skill_icon = empty;
            this.title = empty;
        }

        public Stations(List<StationItem> items) {
            Optional empty = Optional.EMPTY;
            this.skill_icon = empty;
            this.title = empty;
            this.items = items;
        }

        @Required
        public Stations setItems(List<StationItem> items) {
            this.items = items;
            return this;
        }

        public Stations setSkillIcon(Image skillIcon) {
            this.skill_icon = Optional.of(skillIcon);
            return this;
        }

        public Stations setTitle(String title) {
            this.title = Optional.of(title);
            return this;
        }

        @Required
        public List<StationItem> getItems() {
            return items;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        public Optional<String> getTitle() {
            return title;
        }
    }

    /**
     * Seven members are required. Episode_num and payment are primitives, so when unset they read
     * as 0 and false, indistinguishable from values that were set. Payment is read through
     * isPayment, not a get-prefixed accessor.
     */
    public static class StationItem {

        @Required
        private String id;

        @Required
        private String ai_album_id;

        @Required
        private String album_name;

        @Required
        private String origin;

        @Required
        private String chinese_name;

        @Required
        private int episode_num;

        @Required
        private boolean payment;

        private Optional<Image> album_cover;

        private Optional<String> category;

        public StationItem() {
            Optional empty = Optional.EMPTY;
            this.album_cover = empty;
            this.category = empty;
        }

        /**
         * Five strings come first, in a row, in the order id, aiAlbumId, albumName, origin,
         * chineseName. Swapping two of them still compiles, so callers must keep this order.
         */
        public StationItem(String id, String aiAlbumId, String albumName, String origin, String chineseName,
                int episodeNum, boolean payment) {
            Optional empty = Optional.EMPTY;
            this.album_cover = empty;
            this.category = empty;
            this.id = id;
            this.ai_album_id = aiAlbumId;
            this.album_name = albumName;
            this.origin = origin;
            this.chinese_name = chineseName;
            this.episode_num = episodeNum;
            this.payment = payment;
        }

        @Required
        public StationItem setAiAlbumId(String aiAlbumId) {
            this.ai_album_id = aiAlbumId;
            return this;
        }

        public StationItem setAlbumCover(Image albumCover) {
            this.album_cover = Optional.of(albumCover);
            return this;
        }

        @Required
        public StationItem setAlbumName(String albumName) {
            this.album_name = albumName;
            return this;
        }

        public StationItem setCategory(String category) {
            this.category = Optional.of(category);
            return this;
        }

        @Required
        public StationItem setChineseName(String chineseName) {
            this.chinese_name = chineseName;
            return this;
        }

        @Required
        public StationItem setEpisodeNum(int episodeNum) {
            this.episode_num = episodeNum;
            return this;
        }

        @Required
        public StationItem setId(String id) {
            this.id = id;
            return this;
        }

        @Required
        public StationItem setOrigin(String origin) {
            this.origin = origin;
            return this;
        }

        @Required
        public StationItem setPayment(boolean payment) {
            this.payment = payment;
            return this;
        }

        @Required
        public String getAiAlbumId() {
            return ai_album_id;
        }

        public Optional<Image> getAlbumCover() {
            return album_cover;
        }

        @Required
        public String getAlbumName() {
            return album_name;
        }

        public Optional<String> getCategory() {
            return category;
        }

        @Required
        public String getChineseName() {
            return chinese_name;
        }

        @Required
        public int getEpisodeNum() {
            return episode_num;
        }

        @Required
        public String getId() {
            return id;
        }

        @Required
        public String getOrigin() {
            return origin;
        }

        @Required
        public boolean isPayment() {
            return payment;
        }
    }

    /**
     * The only member is optional, so an instance from the no-argument constructor is complete,
     * with load_info as EMPTY.
     */
    @NamespaceName(name = "StartDeepResearchCard", namespace = "Template")
    public static class StartDeepResearchCard implements InstructionPayload {

        private Optional<CardLoadInfo> load_info;

        public StartDeepResearchCard() {
            Optional empty = Optional.EMPTY;
            this.load_info = empty;
        }

        public StartDeepResearchCard setLoadInfo(CardLoadInfo loadInfo) {
            this.load_info = Optional.of(loadInfo);
            return this;
        }

        public Optional<CardLoadInfo> getLoadInfo() {
            return load_info;
        }
    }

    /**
     * Only stocks is required. The Launcher member is stored and accessed under the name intent,
     * not launcher.
     */
    @NamespaceName(name = "Stock", namespace = "Template")
    public static class Stock implements InstructionPayload {
        
        private Optional<String> tip;

        private Optional<String> h5_url;

        private Optional<Launcher> intent;

        @Required
        private List<StockDetail> stocks;

        private Optional<Image> skill_icon;

        public Stock() {
            Optional empty = Optional.EMPTY;
            this.tip = empty;
            this.h5_url = empty;
            this.intent = empty;
            this.skill_icon = empty;
        }

        public Stock(List<StockDetail> stocks) {
            Optional empty = Optional.EMPTY;
            this.tip = empty;
            this.h5_url = empty;
            this.intent = empty;
            this.skill_icon = empty;
            this.stocks = stocks;
        }

        public Stock setH5Url(String h5Url) {
            this.h5_url = Optional.of(h5Url);
            return this;
        }

        public Stock setIntent(Launcher intent) {
            this.intent = Optional.of(intent);
            return this;
        }

        public Stock setSkillIcon(Image skillIcon) {
            this.skill_icon = Optional.of(skillIcon);
            return this;
        }

        @Required
        public Stock setStocks(List<StockDetail> stocks) {
            this.stocks = stocks;
            return this;
        }

        public Stock setTip(String tip) {
            this.tip = Optional.of(tip);
            return this;
        }

        public Optional<String> getH5Url() {
            return h5_url;
        }

        public Optional<Launcher> getIntent() {
            return intent;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        @Required
        public List<StockDetail> getStocks() {
            return stocks;
        }

        public Optional<String> getTip() {
            return tip;
        }
    }

    /**
     * Every member is optional and there is no argument-taking constructor, so a new instance has
     * all nine getters returning EMPTY.
     */
    public static class StockDetail {

        private Optional<String> code;

        private Optional<String> market;

        private Optional<String> name;

        private Optional<Double> highest_price;

        private Optional<Double> lowest_price;

        private Optional<Double> close_price;

        private Optional<Double> cur_price;

        private Optional<Double> change_amount;

        private Optional<Double> change_ratio;

        public StockDetail() {
            Optional empty = Optional.EMPTY;
            this.code = empty;
            this.market = empty;
            this.name = empty;
            this.highest_price = empty;
            this.lowest_price = empty;
            this.close_price = empty;
            this.cur_price = empty;
            this.change_amount = empty;
            this.change_ratio = empty;
        }

        /**
         * Each numeric member has a deprecated double setter and a Double setter. A double literal
         * or double variable resolves to the deprecated form, because an exact primitive match is
         * chosen before boxing. Both forms write the same field, so the stored value is the same
         * boxed Double whichever one is called.
         */
        @Deprecated
        public StockDetail setChangeAmount(double changeAmount) {
            this.change_amount = Optional.of(changeAmount);
            return this;
        }

        @Deprecated
        public StockDetail setChangeRatio(double changeRatio) {
            this.change_ratio = Optional.of(changeRatio);
            return this;
        }

        @Deprecated
        public StockDetail setClosePrice(double closePrice) {
            this.close_price = Optional.of(closePrice);
            return this;
        }

        public StockDetail setCode(String code) {
            this.code = Optional.of(code);
            return this;
        }

        @Deprecated
        public StockDetail setCurPrice(double curPrice) {
            this.cur_price = Optional.of(curPrice);
            return this;
        }

        @Deprecated
        public StockDetail setHighestPrice(double highestPrice) {
            this.highest_price = Optional.of(highestPrice);
            return this;
        }

        @Deprecated
        public StockDetail setLowestPrice(double lowestPrice) {
            this.lowest_price = Optional.of(lowestPrice);
            return this;
        }

        public StockDetail setMarket(String market) {
            this.market = Optional.of(market);
            return this;
        }

        public StockDetail setName(String name) {
            this.name = Optional.of(name);
            return this;
        }

        /**
         * This boxed form is chosen for a Double argument, and it is the only form that accepts
         * null. The same holds for the five Double setters that follow.
         */
        public StockDetail setChangeAmount(Double changeAmount) {
            this.change_amount = Optional.of(changeAmount);
            return this;
        }

        public StockDetail setChangeRatio(Double changeRatio) {
            this.change_ratio = Optional.of(changeRatio);
            return this;
        }

        public StockDetail setClosePrice(Double closePrice) {
            this.close_price = Optional.of(closePrice);
            return this;
        }

        public StockDetail setCurPrice(Double curPrice) {
            this.cur_price = Optional.of(curPrice);
            return this;
        }

        public StockDetail setHighestPrice(Double highestPrice) {
            this.highest_price = Optional.of(highestPrice);
            return this;
        }

        public StockDetail setLowestPrice(Double lowestPrice) {
            this.lowest_price = Optional.of(lowestPrice);
            return this;
        }

        public Optional<Double> getChangeAmount() {
            return change_amount;
        }

        public Optional<Double> getChangeRatio() {
            return change_ratio;
        }

        public Optional<Double> getClosePrice() {
            return close_price;
        }

        public Optional<String> getCode() {
            return code;
        }

        public Optional<Double> getCurPrice() {
            return cur_price;
        }

        public Optional<Double> getHighestPrice() {
            return highest_price;
        }

        public Optional<Double> getLowestPrice() {
            return lowest_price;
        }

        public Optional<String> getMarket() {
            return market;
        }

        public Optional<String> getName() {
            return name;
        }
    }

    /**
     * The single member is required and there is no OptionalValue field, so the no-argument
     * constructor leaves hotels null.
     */
    @NamespaceName(name = "SmartHotels", namespace = "Template")
    public static class SmartHotels implements InstructionPayload {

        @Required
        private List<SmartHotel> hotels;

        public SmartHotels() {
        }

        public SmartHotels(List<SmartHotel> hotels) {
            this.hotels = hotels;
        }

        @Required
        public SmartHotels setHotels(List<SmartHotel> hotels) {
            this.hotels = hotels;
            return this;
        }

        @Required
        public List<SmartHotel> getHotels() {
            return hotels;
        }
    }

    /**
     * Content is the only required member. Wifi here holds a whole SmartHotelWifi object, not a
     * string.
     */
    public static class SmartHotelSummary {

        @Required
        private String content;

        private Optional<Image> icon;

        private Optional<SmartHotelWifi> wifi;

        private Optional<List<SmartHotelBaseInfo>> base_infos;

        public SmartHotelSummary() {
            Optional empty = Optional.EMPTY;
            this.icon = empty;
            this.wifi = empty;
            this.base_infos = empty;
        }

        public SmartHotelSummary(String content) {
            Optional empty = Optional.EMPTY;
            this.icon = empty;
            this.wifi = empty;
            this.base_infos = empty;
            this.content = content;
        }

        public SmartHotelSummary setBaseInfos(List<SmartHotelBaseInfo> baseInfos) {
            this.base_infos = Optional.of(baseInfos);
            return this;
        }

        @Required
        public SmartHotelSummary setContent(String content) {
            this.content = content;
            return this;
        }

        public SmartHotelSummary setIcon(Image icon) {
            this.icon = Optional.of(icon);
            return this;
        }

        public SmartHotelSummary setWifi(SmartHotelWifi wifi) {
            this.wifi = Optional.of(wifi);
            return this;
        }

        public Optional<List<SmartHotelBaseInfo>> getBaseInfos() {
            return base_infos;
        }

        @Required
        public String getContent() {
            return content;
        }

        public Optional<Image> getIcon() {
            return icon;
        }

        public Optional<SmartHotelWifi> getWifi() {
            return wifi;
        }
    }

    /**
     * Inside this class, the field wifi is the required string. The SmartHotelSummary field with
     * the same name holds an instance of this class.
     */
    public static class SmartHotelWifi {

        @Required
        private String wifi;

        private Optional<Image> icon;

        public SmartHotelWifi() {
            Optional empty = Optional.EMPTY;
            this.icon = empty;
        }

        public SmartHotelWifi(String wifi) {
            Optional empty = Optional.EMPTY;
            this.icon = empty;
            this.wifi = wifi;
        }

        public SmartHotelWifi setIcon(Image icon) {
            this.icon = Optional.of(icon);
            return this;
        }

        @Required
        public SmartHotelWifi setWifi(String wifi) {
            this.wifi = wifi;
            return this;
        }

        public Optional<Image> getIcon() {
            return icon;
        }

        @Required
        public String getWifi() {
            return wifi;
        }
    }

    /**
     * Text is required; icon is optional and starts as EMPTY.
     */
    public static class SmartHotelBaseInfo {

        private Optional<Image> icon;

        @Required
        private String text;

        public SmartHotelBaseInfo() {
            Optional empty = Optional.EMPTY;
            this.icon = empty;
        }

        public SmartHotelBaseInfo(String text) {
            Optional empty = Optional.EMPTY;
            this.icon = empty;
            this.text = text;
        }

        public SmartHotelBaseInfo setIcon(Image icon) {
            this.icon = Optional.of(icon);
            return this;
        }

        @Required
        public SmartHotelBaseInfo setText(String text) {
            this.text = text;
            return this;
        }

        public Optional<Image> getIcon() {
            return icon;
        }

        @Required
        public String getText() {
            return text;
        }
    }
}
