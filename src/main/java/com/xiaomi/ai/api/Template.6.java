package com.xiaomi.ai.api;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

import util.OptionalValue;

import annotation.EnumNameMarker;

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
        private OptionalValue<String> load_url;

        private OptionalValue<AdditionalCardType> bundle_type;

        private OptionalValue<CardPosition> position;

        public CardLoadInfo() {
            // The raw type lets the single shared EMPTY instance be assigned to fields with
            // different type arguments. Each assignment compiles as unchecked, and every field
            // still reads back as its declared type through its getter. The same pattern repeats
            // in every constructor below.
            OptionalValue empty = OptionalValue.EMPTY;
            this.load_url = empty;
            this.bundle_type = empty;
            this.position = empty;
        }

        public CardLoadInfo setBundleType(AdditionalCardType bundleType) {
            this.bundle_type = OptionalValue.of(bundleType);
            return this;
        }

        public CardLoadInfo setLoadUrl(String loadUrl) {
            this.load_url = OptionalValue.of(loadUrl);
            return this;
        }

        public CardLoadInfo setPosition(CardPosition position) {
            this.position = OptionalValue.of(position);
            return this;
        }

        public OptionalValue<AdditionalCardType> getBundleType() {
            return bundle_type;
        }

        public OptionalValue<String> getLoadUrl() {
            return load_url;
        }

        public OptionalValue<CardPosition> getPosition() {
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

        private OptionalValue<List<SportMatchSchedule>> schedule;

        private OptionalValue<List<SportMatchMedalRank>> medal_ranks;

        private OptionalValue<Launcher> launcher;

        public SportMatch() {
            OptionalValue empty = OptionalValue.EMPTY;
            this.schedule = empty;
            this.medal_ranks = empty;
            this.launcher = empty;
        }

        public SportMatch(String name, Image cp) {
            OptionalValue empty = OptionalValue.EMPTY;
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
            this.launcher = OptionalValue.of(launcher);
            return this;
        }

        /**
         * The list is stored as given, not copied, so later changes the caller makes to it show
         * through getMedalRanks. The other list setters and list constructors in this file store
         * their lists the same way.
         */
        public SportMatch setMedalRanks(List<SportMatchMedalRank> medalRanks) {
            this.medal_ranks = OptionalValue.of(medalRanks);
            return this;
        }

        @Required
        public SportMatch setName(String name) {
            this.name = name;
            return this;
        }

        public SportMatch setSchedule(List<SportMatchSchedule> schedule) {
            this.schedule = OptionalValue.of(schedule);
            return this;
        }

        @Required
        public Image getCp() {
            return cp;
        }

        public OptionalValue<Launcher> getLauncher() {
            return launcher;
        }

        public OptionalValue<List<SportMatchMedalRank>> getMedalRanks() {
            return medal_ranks;
        }

        @Required
        public String getName() {
            return name;
        }

        public OptionalValue<List<SportMatchSchedule>> getSchedule() {
            return schedule;
        }
    }

    public enum SportMatchStatus {

        @EnumNameMarker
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

        private OptionalValue<String> sub_event_stage;

        private OptionalValue<String> participants;

        private OptionalValue<String> group;

        private OptionalValue<Launcher> launcher;

        private OptionalValue<List<SportMatchTeam>> teams;

        public SportMatchMoment() {
            OptionalValue empty = OptionalValue.EMPTY;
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
            OptionalValue empty = OptionalValue.EMPTY;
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
            this.group = OptionalValue.of(group);
            return this;
        }

        public SportMatchMoment setLauncher(Launcher launcher) {
            this.launcher = OptionalValue.of(launcher);
            return this;
        }

        public SportMatchMoment setParticipants(String participants) {
            this.participants = OptionalValue.of(participants);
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
            this.sub_event_stage = OptionalValue.of(subEventStage);
            return this;
        }

        public SportMatchMoment setTeams(List<SportMatchTeam> teams) {
            this.teams = OptionalValue.of(teams);
            return this;
        }

        @Required
        public String getEvent() {
            return event;
        }

        public OptionalValue<String> getGroup() {
            return group;
        }

        public OptionalValue<Launcher> getLauncher() {
            return launcher;
        }

        public OptionalValue<String> getParticipants() {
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

        public OptionalValue<String> getSubEventStage() {
            return sub_event_stage;
        }

        public OptionalValue<List<SportMatchTeam>> getTeams() {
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

        private OptionalValue<String> goals_fumbles;

        private OptionalValue<Image> image;

        private OptionalValue<String> group;

        public SportMatchMedalRank() {
            OptionalValue empty = OptionalValue.EMPTY;
            this.goals_fumbles = empty;
            this.image = empty;
            this.group = empty;
        }

        /**
         * The argument order is country, rank, total, gold, silver, bronze. All five counts are
         * ints, so swapped arguments still compile.
         */
        public SportMatchMedalRank(String country, int rank, int total, int gold, int silver, int bronze) {
            OptionalValue empty = OptionalValue.EMPTY;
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
            this.goals_fumbles = OptionalValue.of(goalsFumbles);
            return this;
        }

        @Required
        public SportMatchMedalRank setGold(int gold) {
            this.gold = gold;
            return this;
        }

        public SportMatchMedalRank setGroup(String group) {
            this.group = OptionalValue.of(group);
            return this;
        }

        public SportMatchMedalRank setImage(Image image) {
            this.image = OptionalValue.of(image);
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

        public OptionalValue<String> getGoalsFumbles() {
            return goals_fumbles;
        }

        @Required
        public int getGold() {
            return gold;
        }

        public OptionalValue<String> getGroup() {
            return group;
        }

        public OptionalValue<Image> getImage() {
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

        private OptionalValue<Image> image;

        private OptionalValue<Integer> score;

        public SportMatchTeam() {
            OptionalValue empty = OptionalValue.EMPTY;
            this.image = empty;
            this.score = empty;
        }

        public SportMatchTeam(String name) {
            OptionalValue empty = OptionalValue.EMPTY;
            this.image = empty;
            this.score = empty;
            this.name = name;
        }

        public SportMatchTeam setImage(Image image) {
            this.image = OptionalValue.of(image);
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
            this.score = OptionalValue.of(score);
            return this;
        }

        /**
         * Only this overload accepts null, since null cannot convert to int. So setScore(null)
         * compiles and resolves here rather than being ambiguous.
         */
        public SportMatchTeam setScore(Integer score) {
            this.score = OptionalValue.of(score);
            return this;
        }

        public OptionalValue<Image> getImage() {
            return image;
        }

        @Required
        public String getName() {
            return name;
        }

        public OptionalValue<Integer> getScore() {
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

        private OptionalValue<Image> skill_icon;

        private OptionalValue<String> title;

        public Stations() {
            OptionalValue empty = OptionalValue.EMPTY;
            this.skill_icon = empty;
            this.title = empty;
        }

        public Stations(List<StationItem> items) {
            OptionalValue empty = OptionalValue.EMPTY;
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
            this.skill_icon = OptionalValue.of(skillIcon);
            return this;
        }

        public Stations setTitle(String title) {
            this.title = OptionalValue.of(title);
            return this;
        }

        @Required
        public List<StationItem> getItems() {
            return items;
        }

        public OptionalValue<Image> getSkillIcon() {
            return skill_icon;
        }

        public OptionalValue<String> getTitle() {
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

        private OptionalValue<Image> album_cover;

        private OptionalValue<String> category;

        public StationItem() {
            OptionalValue empty = OptionalValue.EMPTY;
            this.album_cover = empty;
            this.category = empty;
        }

        /**
         * Five strings come first, in a row, in the order id, aiAlbumId, albumName, origin,
         * chineseName. Swapping two of them still compiles, so callers must keep this order.
         */
        public StationItem(String id, String aiAlbumId, String albumName, String origin, String chineseName,
                int episodeNum, boolean payment) {
            OptionalValue empty = OptionalValue.EMPTY;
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
            this.album_cover = OptionalValue.of(albumCover);
            return this;
        }

        @Required
        public StationItem setAlbumName(String albumName) {
            this.album_name = albumName;
            return this;
        }

        public StationItem setCategory(String category) {
            this.category = OptionalValue.of(category);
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

        public OptionalValue<Image> getAlbumCover() {
            return album_cover;
        }

        @Required
        public String getAlbumName() {
            return album_name;
        }

        public OptionalValue<String> getCategory() {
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

        private OptionalValue<CardLoadInfo> load_info;

        public StartDeepResearchCard() {
            OptionalValue empty = OptionalValue.EMPTY;
            this.load_info = empty;
        }

        public StartDeepResearchCard setLoadInfo(CardLoadInfo loadInfo) {
            this.load_info = OptionalValue.of(loadInfo);
            return this;
        }

        public OptionalValue<CardLoadInfo> getLoadInfo() {
            return load_info;
        }
    }

    /**
     * Only stocks is required. The Launcher member is stored and accessed under the name intent,
     * not launcher.
     */
    @NamespaceName(name = "Stock", namespace = "Template")
    public static class Stock implements InstructionPayload {
        
        private OptionalValue<String> tip;

        private OptionalValue<String> h5_url;

        private OptionalValue<Launcher> intent;

        @Required
        private List<StockDetail> stocks;

        private OptionalValue<Image> skill_icon;

        public Stock() {
            OptionalValue empty = OptionalValue.EMPTY;
            this.tip = empty;
            this.h5_url = empty;
            this.intent = empty;
            this.skill_icon = empty;
        }

        public Stock(List<StockDetail> stocks) {
            OptionalValue empty = OptionalValue.EMPTY;
            this.tip = empty;
            this.h5_url = empty;
            this.intent = empty;
            this.skill_icon = empty;
            this.stocks = stocks;
        }

        public Stock setH5Url(String h5Url) {
            this.h5_url = OptionalValue.of(h5Url);
            return this;
        }

        public Stock setIntent(Launcher intent) {
            this.intent = OptionalValue.of(intent);
            return this;
        }

        public Stock setSkillIcon(Image skillIcon) {
            this.skill_icon = OptionalValue.of(skillIcon);
            return this;
        }

        @Required
        public Stock setStocks(List<StockDetail> stocks) {
            this.stocks = stocks;
            return this;
        }

        public Stock setTip(String tip) {
            this.tip = OptionalValue.of(tip);
            return this;
        }

        public OptionalValue<String> getH5Url() {
            return h5_url;
        }

        public OptionalValue<Launcher> getIntent() {
            return intent;
        }

        public OptionalValue<Image> getSkillIcon() {
            return skill_icon;
        }

        @Required
        public List<StockDetail> getStocks() {
            return stocks;
        }

        public OptionalValue<String> getTip() {
            return tip;
        }
    }

    /**
     * Every member is optional and there is no argument-taking constructor, so a new instance has
     * all nine getters returning EMPTY.
     */
    public static class StockDetail {

        private OptionalValue<String> code;

        private OptionalValue<String> market;

        private OptionalValue<String> name;

        private OptionalValue<Double> highest_price;

        private OptionalValue<Double> lowest_price;

        private OptionalValue<Double> close_price;

        private OptionalValue<Double> cur_price;

        private OptionalValue<Double> change_amount;

        private OptionalValue<Double> change_ratio;

        public StockDetail() {
            OptionalValue empty = OptionalValue.EMPTY;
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
            this.change_amount = OptionalValue.of(changeAmount);
            return this;
        }

        @Deprecated
        public StockDetail setChangeRatio(double changeRatio) {
            this.change_ratio = OptionalValue.of(changeRatio);
            return this;
        }

        @Deprecated
        public StockDetail setClosePrice(double closePrice) {
            this.close_price = OptionalValue.of(closePrice);
            return this;
        }

        public StockDetail setCode(String code) {
            this.code = OptionalValue.of(code);
            return this;
        }

        @Deprecated
        public StockDetail setCurPrice(double curPrice) {
            this.cur_price = OptionalValue.of(curPrice);
            return this;
        }

        @Deprecated
        public StockDetail setHighestPrice(double highestPrice) {
            this.highest_price = OptionalValue.of(highestPrice);
            return this;
        }

        @Deprecated
        public StockDetail setLowestPrice(double lowestPrice) {
            this.lowest_price = OptionalValue.of(lowestPrice);
            return this;
        }

        public StockDetail setMarket(String market) {
            this.market = OptionalValue.of(market);
            return this;
        }

        public StockDetail setName(String name) {
            this.name = OptionalValue.of(name);
            return this;
        }

        /**
         * This boxed form is chosen for a Double argument, and it is the only form that accepts
         * null. The same holds for the five Double setters that follow.
         */
        public StockDetail setChangeAmount(Double changeAmount) {
            this.change_amount = OptionalValue.of(changeAmount);
            return this;
        }

        public StockDetail setChangeRatio(Double changeRatio) {
            this.change_ratio = OptionalValue.of(changeRatio);
            return this;
        }

        public StockDetail setClosePrice(Double closePrice) {
            this.close_price = OptionalValue.of(closePrice);
            return this;
        }

        public StockDetail setCurPrice(Double curPrice) {
            this.cur_price = OptionalValue.of(curPrice);
            return this;
        }

        public StockDetail setHighestPrice(Double highestPrice) {
            this.highest_price = OptionalValue.of(highestPrice);
            return this;
        }

        public StockDetail setLowestPrice(Double lowestPrice) {
            this.lowest_price = OptionalValue.of(lowestPrice);
            return this;
        }

        public OptionalValue<Double> getChangeAmount() {
            return change_amount;
        }

        public OptionalValue<Double> getChangeRatio() {
            return change_ratio;
        }

        public OptionalValue<Double> getClosePrice() {
            return close_price;
        }

        public OptionalValue<String> getCode() {
            return code;
        }

        public OptionalValue<Double> getCurPrice() {
            return cur_price;
        }

        public OptionalValue<Double> getHighestPrice() {
            return highest_price;
        }

        public OptionalValue<Double> getLowestPrice() {
            return lowest_price;
        }

        public OptionalValue<String> getMarket() {
            return market;
        }

        public OptionalValue<String> getName() {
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

        private OptionalValue<Image> icon;

        private OptionalValue<SmartHotelWifi> wifi;

        private OptionalValue<List<SmartHotelBaseInfo>> base_infos;

        public SmartHotelSummary() {
            OptionalValue empty = OptionalValue.EMPTY;
            this.icon = empty;
            this.wifi = empty;
            this.base_infos = empty;
        }

        public SmartHotelSummary(String content) {
            OptionalValue empty = OptionalValue.EMPTY;
            this.icon = empty;
            this.wifi = empty;
            this.base_infos = empty;
            this.content = content;
        }

        public SmartHotelSummary setBaseInfos(List<SmartHotelBaseInfo> baseInfos) {
            this.base_infos = OptionalValue.of(baseInfos);
            return this;
        }

        @Required
        public SmartHotelSummary setContent(String content) {
            this.content = content;
            return this;
        }

        public SmartHotelSummary setIcon(Image icon) {
            this.icon = OptionalValue.of(icon);
            return this;
        }

        public SmartHotelSummary setWifi(SmartHotelWifi wifi) {
            this.wifi = OptionalValue.of(wifi);
            return this;
        }

        public OptionalValue<List<SmartHotelBaseInfo>> getBaseInfos() {
            return base_infos;
        }

        @Required
        public String getContent() {
            return content;
        }

        public OptionalValue<Image> getIcon() {
            return icon;
        }

        public OptionalValue<SmartHotelWifi> getWifi() {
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

        private OptionalValue<Image> icon;

        public SmartHotelWifi() {
            OptionalValue empty = OptionalValue.EMPTY;
            this.icon = empty;
        }

        public SmartHotelWifi(String wifi) {
            OptionalValue empty = OptionalValue.EMPTY;
            this.icon = empty;
            this.wifi = wifi;
        }

        public SmartHotelWifi setIcon(Image icon) {
            this.icon = OptionalValue.of(icon);
            return this;
        }

        @Required
        public SmartHotelWifi setWifi(String wifi) {
            this.wifi = wifi;
            return this;
        }

        public OptionalValue<Image> getIcon() {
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

        private OptionalValue<Image> icon;

        @Required
        private String text;

        public SmartHotelBaseInfo() {
            OptionalValue empty = OptionalValue.EMPTY;
            this.icon = empty;
        }

        public SmartHotelBaseInfo(String text) {
            OptionalValue empty = OptionalValue.EMPTY;
            this.icon = empty;
            this.text = text;
        }

        public SmartHotelBaseInfo setIcon(Image icon) {
            this.icon = OptionalValue.of(icon);
            return this;
        }

        @Required
        public SmartHotelBaseInfo setText(String text) {
            this.text = text;
            return this;
        }

        public OptionalValue<Image> getIcon() {
            return icon;
        }

        @Required
        public String getText() {
            return text;
        }
    }
}
