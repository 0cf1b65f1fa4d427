/*
 * Defines the payload types for station search pages and station detail events, plus two enums
 * they use. ShowSearchPage is an InstructionPayload and DisplayDetails is an EventPayload; the
 * @NamespaceName annotation on each gives its name and namespace. Both classes keep one required
 * field and wrap all other fields in Optional, starting them as Optional.EMPTY. Fluent setters
 * fill the fields and return the same instance, so a payload can be built in one chained
 * expression. StationCard is the element type of ShowSearchPage's station card list.
 */
package com.xiaomi.ai.api;

import com.xiaomi.miai.api.common.EventPayload;
import com.xiaomi.miai.api.common.InstructionPayload;
import com.xiaomi.miai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public class Station {
  @NamespaceName(
      name = "ShowSearchPage",
      namespace = "station"
  )
  public static class ShowSearchPage implements InstructionPayload {
    @Required
    private FullScreenTemplate.StationPageType page_type;
    /**
     * Every optional field starts as Optional.EMPTY, so its getter returns an empty Optional
     * instead of null when the value was never set.
     */
    private Optional<Template.Image> skill_icon = Optional.EMPTY;
    private Optional<Template.MoreLink> more_link = Optional.EMPTY;
    private Optional<FullScreenTemplate.StationResourceType> resource_type = Optional.EMPTY;
    private Optional<StationResponseType> response_type = Optional.EMPTY;
    private Optional<FullScreenTemplate.StationAlbumChapter> chapter = Optional.EMPTY;
    private Optional<List<StationCard>> station_card_list = Optional.EMPTY;
    private Optional<List<Template.AppEntity>> apps = Optional.EMPTY;
    private Optional<StationMatchLevel> match_level = Optional.EMPTY;

    /**
     * The no-argument constructor leaves page_type null, so setPageType must be called before the
     * required field has a value.
     */
    public ShowSearchPage() {
    }

    public ShowSearchPage(final FullScreenTemplate.StationPageType page_type) {
      this.page_type = page_type;
    }

    public Optional<List<Template.AppEntity>> getApps() {
      return apps;
    }

    public Optional<FullScreenTemplate.StationAlbumChapter> getChapter() {
      return chapter;
    }

    public Optional<StationMatchLevel> getMatchLevel() {
      return match_level;
    }

    public Optional<Template.MoreLink> getMoreLink() {
      return more_link;
    }

    @Required
    public FullScreenTemplate.StationPageType getPageType() {
      return page_type;
    }

    public Optional<FullScreenTemplate.StationResourceType> getResourceType() {
      return resource_type;
    }

    public Optional<StationResponseType> getResponseType() {
      return response_type;
    }

    public Optional<Template.Image> getSkillIcon() {
      return skill_icon;
    }

    public Optional<List<StationCard>> getStationCardList() {
      return station_card_list;
    }

    /**
     * Each optional setter wraps its argument with Optional.of and returns this, for example new
     * ShowSearchPage(type).setApps(apps).setMatchLevel(StationMatchLevel.ACCURATE).
     */
    public ShowSearchPage setApps(final List<Template.AppEntity> apps) {
      this.apps = Optional.of(apps);
      return this;
    }

    public ShowSearchPage setChapter(final FullScreenTemplate.StationAlbumChapter chapter) {
      this.chapter = Optional.of(chapter);
      return this;
    }

    public ShowSearchPage setMatchLevel(final StationMatchLevel match_level) {
      this.match_level = Optional.of(match_level);
      return this;
    }

    public ShowSearchPage setMoreLink(final Template.MoreLink more_link) {
      this.more_link = Optional.of(more_link);
      return this;
    }

    @Required
    public ShowSearchPage setPageType(final FullScreenTemplate.StationPageType page_type) {
      this.page_type = page_type;
      return this;
    }

    public ShowSearchPage setResourceType(final FullScreenTemplate.StationResourceType resource_type) {
      this.resource_type = Optional.of(resource_type);
      return this;
    }

    public ShowSearchPage setResponseType(final StationResponseType response_type) {
      this.response_type = Optional.of(response_type);
      return this;
    }

    public ShowSearchPage setSkillIcon(final Template.Image skill_icon) {
      this.skill_icon = Optional.of(skill_icon);
      return this;
    }

    public ShowSearchPage setStationCardList(final List<StationCard> station_card_list) {
      this.station_card_list = Optional.of(station_card_list);
      return this;
    }
  }

  /**
   * Pairs the required cp_package_name with an optional list of FullScreenTemplate.StationInfo
   * entries.
   */
  public static class StationCard {
    @Required
    private String cp_package_name;
    private Optional<List<FullScreenTemplate.StationInfo>> station_info_list = Optional.EMPTY;

    public StationCard(final String cp_package_name) {
      this.cp_package_name = cp_package_name;
    }

    public StationCard() {
    }

    @Required
    public String getCpPackageName() {
      return cp_package_name;
    }

    public Optional<List<FullScreenTemplate.StationInfo>> getStationInfoList() {
      return station_info_list;
    }

    @Required
    public StationCard setCpPackageName(final String cp_package_name) {
      this.cp_package_name = cp_package_name;
      return this;
    }

    public StationCard setStationInfoList(final List<FullScreenTemplate.StationInfo> station_info_list) {
      this.station_info_list = Optional.of(station_info_list);
      return this;
    }
  }

  @NamespaceName(
      name = "DisplayDetails",
      namespace = "Station"
  )
  public static class DisplayDetails implements EventPayload {
    /**
     * id is the single required field of DisplayDetails; offset, version, ref and cp all begin
     * empty.
     */
    @Required
    private String id;
    private Optional<Integer> offset = Optional.EMPTY;
    private Optional<Integer> version = Optional.EMPTY;
    private Optional<String> ref = Optional.EMPTY;
    private Optional<String> cp = Optional.EMPTY;

    public DisplayDetails() {
    }

    public DisplayDetails(final String id) {
      this.id = id;
    }

    public Optional<String> getCp() {
      return cp;
    }

    @Required
    public String getId() {
      return id;
    }

    public Optional<Integer> getOffset() {
      return offset;
    }

    public Optional<String> getRef() {
      return ref;
    }

    public Optional<Integer> getVersion() {
      return version;
    }

    public DisplayDetails setCp(final String cp) {
      this.cp = Optional.of(cp);
      return this;
    }

    @Required
    public DisplayDetails setId(final String id) {
      this.id = id;
      return this;
    }

    /**
     * The int argument is autoboxed before wrapping, so it stores the same value as the Integer
     * overload; a call with a primitive such as setOffset(5) binds to this deprecated overload
     * because an exact primitive match wins overload resolution.
     */
    @Deprecated
    public DisplayDetails setOffset(final int offset) {
      this.offset = Optional.of(offset);
      return this;
    }

    /**
     * A caller passing an Integer object binds here instead of the deprecated int overload.
     */
    public DisplayDetails setOffset(final Integer offset) {
      this.offset = Optional.of(offset);
      return this;
    }

    public DisplayDetails setRef(final String ref) {
      this.ref = Optional.of(ref);
      return this;
    }

    /**
     * Same overload rule as setOffset: primitive arguments pick this deprecated method, Integer
     * arguments pick the next one.
     */
    @Deprecated
    public DisplayDetails setVersion(final int version) {
      this.version = Optional.of(version);
      return this;
    }

    public DisplayDetails setVersion(final Integer version) {
      this.version = Optional.of(version);
      return this;
    }
  }

  public enum StationMatchLevel {
    @JsonEnumDefaultValue
    UNKNOWN(-1),

    ACCURATE(0),

    RECOMMEND(1);

    /**
     * Assigned once in the constructor, and no method reassigns it.
     */
    private int id;

    StationMatchLevel(int _id) {
      this.id = _id;
    }

    public int getId() {
      return this.id;
    }
  }

  /**
   * Follows the same pattern as StationMatchLevel: UNKNOWN is -1 and the Jackson fallback,
   * SEARCH_LIST 0, SINGLE_CLICK 1.
   */
  public enum StationResponseType {
    @JsonEnumDefaultValue
    UNKNOWN(-1),

    SEARCH_LIST(0),

    SINGLE_CLICK(1);

    private int id;

    StationResponseType(int _id) {
      this.id = _id;
    }

    public int getId() {
      return this.id;
    }
  }
}
