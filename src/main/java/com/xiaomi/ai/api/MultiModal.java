/*
 * Declares plain data holders and int-coded enums that describe multimodal messages: image and
 * media stream setup, upload and recognition results, OCR text, search and memory requests, and
 * personal-data records. Each nested class annotated with NamespaceName is a top-level payload,
 * typed as an event, instruction or context by the interface it implements. Unannotated classes
 * such as OCR, Paragraph, Line, SingleChar and Location appear as fields or list items of other
 * classes. Optional fields start as Optional.EMPTY and change only through fluent setters that
 * return this, so calls chain in any order. Fields marked Required are plain values that a no-arg
 * constructor leaves at null, 0 or false until set, and no setter checks ranges or ties one field
 * to another.
 */
package com.xiaomi.ai.api;

import com.xiaomi.miai.api.common.ContextPayload;
import com.xiaomi.miai.api.common.EventPayload;
import com.xiaomi.miai.api.common.InstructionPayload;
import com.xiaomi.miai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;
import java.util.Map;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

/**
 * 多模态
 */
public class MultiModal {

    /**
     * Kind of image work that a MultiModalContent, or the image-generation scene of a
     * MultiModalState, refers to. Each constant carries an explicit int id that is one less than
     * its ordinal here. EDIT_IMG has ordinal 1 and id 0, and CREATE_IMG has ordinal 3 and id 2.
     */
    public enum MultiModalContentScene {
        /**
         * Jackson picks the constant marked JsonEnumDefaultValue for an unrecognized input name
         * only when the reader enables READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE; without that
         * feature an unknown name fails deserialization. The annotation does nothing for a Java
         * field of this type that is never set, which stays null.
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        EDIT_IMG(0),
        UNDERSTAND_IMG(1),
        CREATE_IMG(2);

        /**
         * Set only by the enum constructor from the literal in each constant's declaration. No
         * method here writes it later, so a constant's id is fixed for the life of the program.
         */
        private int id;

        MultiModalContentScene(int id) {
            this.id = id;
        }

        /**
         * Returns the declared code rather than ordinal(). Code that stores or sends ids keeps
         * working if a constant is inserted before CREATE_IMG, because CREATE_IMG keeps id 2 even
         * though its ordinal would move to 4.
         */
        public int getId() {
            return this.id;
        }
    }

    /**
     * Image-editing task chosen for a MultiModalContent through its task field. The four concrete
     * tasks take ids 0 to 3 in declaration order and UNKNOWN takes -1, so a negative id here
     * always means UNKNOWN.
     */
    public enum MultiModalContentImageTask {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        CHANGE_BACKGROUND(0),
        EXPAND_IMAGE(1),
        PASSER_ERASE(2),
        CHANGE_STYLE(3);

        private int id;

        MultiModalContentImageTask(int id) {
            this.id = id;
        }

        /**
         * Example: EXPAND_IMAGE.getId() returns 1 while EXPAND_IMAGE.ordinal() returns 2, because
         * UNKNOWN occupies ordinal 0.
         */
        public int getId() {
            return this.id;
        }
    }

    /**
     * Where an image to load comes from, carried by the scene field of the image-load instruction
     * declared further down in this file. CURRENT_QUERY, CLOUD and USER_UPLOAD take ids 0, 1 and
     * 2.
     */
    public enum LoadImageScene {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        CURRENT_QUERY(0),
        CLOUD(1),
        USER_UPLOAD(2);

        private int id;

        LoadImageScene(int id) {
            this.id = id;
        }

        /**
         * CLOUD.getId() returns 1 and CLOUD.ordinal() returns 2. The numeric code comes from this
         * method, because ordinal() would be one higher.
         */
        public int getId() {
            return this.id;
        }
    }

    /**
     * Image encodings with ids JPEG 0 and PNG 1. VisionImage keeps its own format as a plain
     * String, so a value of this enum has to be turned into text by the caller before it can go
     * into that field.
     */
    public enum ImageFormat {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        JPEG(0),
        PNG(1);

        private int id;

        ImageFormat(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Decoding algorithm selector with one concrete value, HUMAN_DETECTION at id 0, next to the
     * UNKNOWN fallback at id -1.
     */
    public enum ImageDecodeAlgo {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        HUMAN_DETECTION(0);

        private int id;

        ImageDecodeAlgo(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Upload scenes for UploadMultiModal, where the scene is required, and for the optional scene
     * of ImageUnderstand. The 22 concrete scenes take contiguous ids 0 to 21 in declaration order.
     * For example SCREEN_TRANSLATION, the twenty-first concrete constant, has id 20 and ordinal
     * 21.
     */
    public enum UploadMultiModalScene {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        CAR_IDENTIFY(0),
        PERSON_IDENTIFY(1),
        AI_SEARCH(2),
        /**
         * Under Jackson's default enum handling, which reads and writes name(), the text form of
         * each constant is its exact spelling, so renaming one changes what is sent and what input
         * is accepted.
         */
        RESOUCE_OPEN(3),
        SCREEN_ANSWER(4),
        SCREEN_DOCUMENT_ANSWER(5),
        SCREEN_ARTICLE_ANSWER(6),
        SCREEN_MAP(7),
        SCREEN_PHONE_CALL(8),
        SCREEN_EXPRESS(9),
        SCREEN_OPEN_TAO(10),
        SCREEN_PHONE_PROJECT(11),
        SCREEN_CAR_MAIN(12),
        SCREEN_PHONE_CAR(13),
        SCREEN_FORM(14),
        CARD(15),
        UI_MULTI_STEP(16),
        SCREEN_PHONE_FULL_PROJECT(17),
        SCREEN_PIN_PROJECT(18),
        SCREEN_COLLECT(19),
        SCREEN_TRANSLATION(20),
        ARCHITECTURE_IDENTIFY(21);

        /**
         * Not final, but only the constructor assigns it, so every constant keeps the id written
         * in its declaration.
         */
        private int id;

        UploadMultiModalScene(int id) {
            this.id = id;
        }

        /**
         * Ids here do not line up with the other scene enums. AI_SEARCH has id 2 in this enum but
         * id 1 in UseAiMemoryScene, so an id must not be carried from one enum to the other.
         */
        public int getId() {
            return this.id;
        }
    }

    /**
     * Reason code paired with free text in UploadMultiModalMessage. Ids 0 and 1 cover a missing or
     * failed image load, and ids 2 and 3 the same two cases for documents.
     */
    public enum UploadMultiModalMessageCode {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        NO_IMAGE_LOAD(0),
        LOAD_IMAGE_FAIL(1),
        NO_DOCUMENT_LOAD(2),
        LOAD_DOCUMENT_FAIL(3);

        private int id;

        UploadMultiModalMessageCode(int id) {
            this.id = id;
        }

        /**
         * Example: LOAD_DOCUMENT_FAIL.getId() returns 3. No lookup from int to constant is
         * provided here, so a numeric code read back from elsewhere has to be matched by scanning
         * values() and comparing getId().
         */
        public int getId() {
            return this.id;
        }
    }

    /**
     * Code for MultiModalScenesMessage, with one concrete case, EXCEED_SEARCH_RESULT_INDEX at id
     * 0.
     */
    public enum MultiModalScenesCode {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        EXCEED_SEARCH_RESULT_INDEX(0);

        private int id;

        MultiModalScenesCode(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Upload state reported per file in FileUploadInfo. Ids do not follow an upload's progress:
     * UPLOADING is 2 while UPLOAD_FAILED is 0 and UPLOAD_SUCCESS is 1, so comparing ids
     * numerically says nothing about how far an upload got.
     */
    public enum FileUploadStatus {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        UPLOAD_FAILED(0),
        UPLOAD_SUCCESS(1),
        UPLOADING(2);

        private int id;

        FileUploadStatus(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Camera position carried by RequestRobotIdentify, with FRONT at id 0 and UPWARD at id 1.
     */
    public enum RobotIdentifyCameraLocation {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        FRONT(0),
        UPWARD(1);

        private int id;

        RobotIdentifyCameraLocation(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Location carried by RequestCarIdentify. FRONT at id 0 is the only concrete value, so any
     * other input name can only become UNKNOWN or a deserialization error.
     */
    public enum CarIdentifyLocation {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        FRONT(0);

        private int id;

        CarIdentifyLocation(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Resource kinds used by OpenMultiModal, UploadMultiModal, MultiModalParam and the orders list
     * of MultiModalContext. The five concrete kinds IMAGE, DOCUMENT, NOTE, RECORDING and MESSAGE,
     * ids 0 to 4, match the five ResourceInfo lists that MultiModalContext holds, one list per
     * kind.
     */
    public enum ResourceType {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        IMAGE(0),
        DOCUMENT(1),
        /**
         * NOTE has id 2 here, while the constant of the same name in AiInsertScene has id 0. The
         * two enums are separate types and share only the name.
         */
        NOTE(2),
        RECORDING(3),
        MESSAGE(4);

        private int id;

        ResourceType(int id) {
            this.id = id;
        }

        /**
         * MESSAGE.getId() is 4 while MESSAGE.ordinal() is 5. There is no reverse lookup from id to
         * constant in this enum, so a caller holding only an int must scan values().
         */
        public int getId() {
            return this.id;
        }
    }

    /**
     * Hand gestures carried by GestureParam. Unlike the other enums here, the fallback constant is
     * INVALID, not UNKNOWN, though it still has id -1. Code that looks up a fallback by the name
     * UNKNOWN finds nothing in this enum.
     */
    public enum GestureType {
        @JsonEnumDefaultValue
        INVALID(-1),
        OK(0),
        FAST_BACKWARD(1),
        FAST_FORWARD(2),
        STOP(3),
        THUMS_UP(4);

        private int id;

        GestureType(int id) {
            this.id = id;
        }

        /**
         * Example: THUMS_UP.getId() is 4 and its ordinal is 5. Across all six constants getId() is
         * ordinal() minus one, starting from INVALID at ordinal 0 and id -1.
         */
        public int getId() {
            return this.id;
        }
    }

    /**
     * Required type of a VisionRecognizeResult, with FACE, GESTURE and IMAGES at ids 0, 1 and 2.
     * VisionRecognizeResult does not tie the chosen type to which of its optional fields
     * face_param, gesture_param or images gets filled.
     */
    public enum VisionRecognizeType {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        FACE(0),
        GESTURE(1),
        IMAGES(2);

        private int id;

        VisionRecognizeType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Tag for MultiModalContent, with one concrete value at id 0 next to UNKNOWN at -1.
     */
    public enum MultiModalContentTag {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        MI_CAR(0);

        private int id;

        MultiModalContentTag(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Window state sent by UITips: SHOW_WINDOW is 0 and CLOSE_WINDOW is 1.
     */
    public enum UIState {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        SHOW_WINDOW(0),
        CLOSE_WINDOW(1);

        private int id;

        UIState(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Camera or screen source of an image, used by ImageInfo, CircleInfo, VisionImage,
     * FileUploadInfo, CarIdentifyItem, SubjectIdentifyItem and the source lists of
     * ImageStreamStarted and ImageUnderstand. Five camera sources take ids 0 to 4 and three
     * screen-recognition sources take ids 5 to 7.
     */
    public enum VisionImageSource {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        CAMERA_FOV30(0),
        CAMERA_FOV120(1),
        CAMERA_BACK(2),
        CAMERA_LEFT_REAR(3),
        CAMERA_RIGHT_REAR(4),
        SCREEN_RECOGNITION_SCREEN(5),
        SCREEN_RECOGNITION_PHOTO(6),
        /**
         * SCREEN_RECOGNITION_DEFAULT, id 7, is a concrete source distinct from UNKNOWN at id -1. A
         * reader that treats both as "no particular source" has to check for each one.
         */
        SCREEN_RECOGNITION_DEFAULT(7);

        private int id;

        VisionImageSource(int id) {
            this.id = id;
        }

        public int getId() {
            // CAMERA_BACK.getId() is 2. values() lists UNKNOWN first, so values()[id] would return
            // CAMERA_FOV120 and values()[id + 1] returns CAMERA_BACK.
            return this.id;
        }
    }

    /**
     * Seat state in CarSeatInfo. EMPTY at id 0 is a concrete reading, not the absence of data;
     * absence shows up as UNKNOWN at id -1 or as a null field.
     */
    public enum CarSeatStatus {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        EMPTY(0),
        OCCUPIED(1);

        private int id;

        CarSeatStatus(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Scene for AiInsert, with NOTE at id 0 and SYSTEM_TXT at id 1.
     */
    public enum AiInsertScene {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        NOTE(0),
        SYSTEM_TXT(1);

        private int id;

        AiInsertScene(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Scene shared by AiMemorySearch, AiSearch, PersonalDataSearch and MultiModalContext. Seven
     * concrete scenes take ids 0 to 6 in declaration order; MAP_NAVIGATION, the last, has id 6 and
     * ordinal 7.
     */
    public enum UseAiMemoryScene {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        PERSONAL_DATA(0),
        AI_SEARCH(1),
        PERSONAL_DATA_FILL(2),
        PARKING_LOT(3),
        FORM_FILL(4),
        PERSONAL_CLICK(5),
        MAP_NAVIGATION(6);

        private int id;

        UseAiMemoryScene(int id) {
            this.id = id;
        }

        /**
         * Example: PERSONAL_CLICK.getId() is 5 and its ordinal is 6.
         */
        public int getId() {
            return this.id;
        }
    }

    /**
     * Request kind for ImageRequest, with IMAGE_TRANSLATE at id 0 as the only concrete value.
     */
    public enum ImageRequestType {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        IMAGE_TRANSLATE(0);

        private int id;

        ImageRequestType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Sub-action inside ImageTranslateParam. Ids 0 and 1 are screen and photo translation, and ids
     * 2 to 4 are the three AI-prefixed variants.
     */
    public enum ImageTranslateSubAction {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        SCREEN_TRANSLATE(0),
        PHOTO_TRANSLATE(1),
        AI_QUERY_TRANSLATE(2),
        AI_SCREEN_TRANSLATE(3),
        AI_PHOTO_TRANSLATE(4);

        private int id;

        ImageTranslateSubAction(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Entity kind of an OCREntity: NUMBER at id 0 and ADDRESS at id 1.
     */
    public enum OCREntityType {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        NUMBER(0),
        ADDRESS(1);

        private int id;

        OCREntityType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Model selector for MediaStreamStarted.modal_name. The four concrete names take ids 0 to 3 in
     * declaration order, after UNKNOWN at -1.
     */
    public enum MediaModalName {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        SENSETIME(0),
        GPT_4O(1),
        QWEN_OMNI(2),
        DOUBAO_REALTIME(3);

        private int id;

        MediaModalName(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Codec for VideoConfig and AudioConfig. This is the only enum in the file whose fallback has
     * id 0 rather than -1, so here getId() equals ordinal(), with H264 at 1 and OPUS at 4. A check
     * such as getId() < 0 finds UNKNOWN in the other enums but never matches here.
     */
    public enum MediaCodecType {
        @JsonEnumDefaultValue
        UNKNOWN(0),
        H264(1),
        PCM(2),
        PCM_A(3),
        OPUS(4);

        private int id;

        MediaCodecType(int id) {
            this.id = id;
        }

        /**
         * For this enum values()[getId()] gives back the same constant; for example values()[4] is
         * OPUS.
         */
        public int getId() {
            return this.id;
        }
    }

    /**
     * Switchable features named by SwitchOperation and ExecutionResultDetail, with
     * EYE_CONTACT_WAKEUP at id 0 and MORNING_GREET at id 1.
     */
    public enum FeatureName {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        EYE_CONTACT_WAKEUP(0),
        MORNING_GREET(1);

        private int id;

        FeatureName(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Document type inside DocInfo: XML 0, PDF 1 and DOC 2.
     */
    public enum DocType {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        XML(0),
        PDF(1),
        DOC(2);

        private int id;

        DocType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Gaze zone carried by DriverGazeAreaInfo. GAZE_AREA_OTHER at id 0 is a concrete value,
     * separate from UNKNOWN at id -1, and the eight named zones follow with ids 1 to 8.
     */
    public enum DriverGazeArea {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        GAZE_AREA_OTHER(0),
        GAZE_AREA_FRONT_WINDSHIELD(1),
        GAZE_AREA_LEFT_REAR_MIRROR(2),
        GAZE_AREA_RIGHT_REAR_MIRROR(3),
        GAZE_AREA_REAR_MIRROR(4),
        GAZE_AREA_CENTRAL_CONTROL_PANNEL(5),
        GAZE_AREA_DASHBOARD(6),
        GAZE_AREA_FRONT_PASSENGER_SEAT_WINDSHIELD(7),
        GAZE_AREA_FRONT_PASSENGER_SEAT(8);

        private int id;

        DriverGazeArea(int id) {
            this.id = id;
        }

        /**
         * GAZE_AREA_FRONT_PASSENGER_SEAT.getId() is 8, the largest id in this enum, and its
         * ordinal is 9.
         */
        public int getId() {
            return this.id;
        }
    }

    /**
     * Phone position carried by DriverHoldPhoneInfo. HOLD_PHONE_POSITION_NO_PHONE is a concrete
     * reading at id 0, not the fallback; the fallback UNKNOWN is -1, and ids 1 to 3 are the three
     * held positions.
     */
    public enum DriverHoldPhonePosition {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        HOLD_PHONE_POSITION_NO_PHONE(0),
        HOLD_PHONE_POSITION_LEFT_EAR(1),
        HOLD_PHONE_POSITION_RIGHT_EAR(2),
        HOLD_PHONE_POSITION_MOUTH(3);

        private int id;

        DriverHoldPhonePosition(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Quality level for UploadMultiModal.image_quality. Ids run opposite to quality: HIGH is 0 and
     * LOW is 2, so a larger id means a lower level and taking the numeric maximum picks LOW.
     */
    public enum ImageQuality {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        HIGH(0),
        MIDDLE(1),
        LOW(2);

        private int id;

        ImageQuality(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Image origin for MultiModalContent.image_resource, with FROM_SESSION at id 0 as the only
     * concrete value.
     */
    public enum ImageResourceType {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        FROM_SESSION(0);

        private int id;

        ImageResourceType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Event payload that carries per-app authorization entries as a list of AppAuths. Its single
     * field is initialized where it is declared, so the compiler-supplied no-arg constructor
     * already leaves it EMPTY.
     */
    @NamespaceName(name = "AppAuthsInfo", namespace = "MultiModal")
    public static class AppAuthsInfo implements EventPayload {

        /**
         * The cast from the static Optional.EMPTY is unchecked and compiles with a warning,
         * because the compiler cannot verify the element type. Every instance starts out referring
         * to that same static object.
         */
        private Optional<List<AppAuths>> app_auths = (Optional<List<AppAuths>>) Optional.EMPTY;

        /**
         * Returns the field itself, so two calls with no setter in between give back the same
         * wrapper object.
         */
        public Optional<List<AppAuths>> getAppAuths() {
            return app_auths;
        }

        /**
         * Wraps the given list, replacing any earlier value. Optional.of maps null to EMPTY, so
         * passing null clears the field.
         */
        public AppAuthsInfo setAppAuths(List<AppAuths> app_auths) {
            this.app_auths = Optional.of(app_auths);
            return this;
        }

    }

    /**
     * Instruction payload describing an insertion request: a query, keywords, one or two relation
     * and description pairs, an entity, a rank, an L4 flag and an AiInsertScene. All ten fields
     * begin EMPTY and each one is filled on its own by its setter.
     */
    @NamespaceName(name = "AiInsert", namespace = "MultiModal")
    public static class AiInsert implements InstructionPayload {

        private Optional<String> query;
        private Optional<List<String>> keywords;
        private Optional<String> relation;
        private Optional<String> relation_desc;
        private Optional<Boolean> l4_tag;
        private Optional<String> entity;
        private Optional<Integer> rank;
        private Optional<AiInsertScene> scene;
        private Optional<String> second_relation;
        private Optional<String> second_relation_desc;

        public AiInsert() {
            // The raw type Optional lets one EMPTY reference go into ten fields of different
            // Optional<T> types. Each assignment is an unchecked conversion that compiles with a
            // warning, which a typed local such as Optional<String> could not do for the List,
            // Boolean and Integer fields.
            Optional empty = Optional.EMPTY;
            query = empty;
            keywords = empty;
            relation = empty;
            relation_desc = empty;
            l4_tag = empty;
            entity = empty;
            rank = empty;
            scene = empty;
            second_relation = empty;
            second_relation_desc = empty;
        }

        public Optional<String> getQuery() {
            return query;
        }

        public AiInsert setQuery(String query) {
            // Assignment replaces the previous wrapper, so calling setQuery twice keeps only the
            // second value. Returning this lets setters chain in any order.
            this.query = Optional.of(query);
            return this;
        }

        public Optional<List<String>> getKeywords() {
            return keywords;
        }

        public AiInsert setKeywords(List<String> keywords) {
            this.keywords = Optional.of(keywords);
            return this;
        }

        public Optional<String> getRelation() {
            return relation;
        }

        public AiInsert setRelation(String relation) {
            this.relation = Optional.of(relation);
            return this;
        }

        public Optional<String> getRelationDesc() {
            return relation_desc;
        }

        public AiInsert setRelationDesc(String relation_desc) {
            this.relation_desc = Optional.of(relation_desc);
            return this;
        }

        /**
         * Returns Optional<Boolean>, not boolean, so callers check presence before reading
         * the flag.
         */
        public Optional<Boolean> isL4Tag() {
            return l4_tag;
        }

        /**
         * Deprecated primitive overload. A call such as setL4Tag(true) binds here, not to the
         * Boolean overload, because Java tries an exact primitive match before boxing. Only a
         * Boolean variable, or null, reaches setL4Tag(Boolean). Both overloads store the value
         * through Optional.of, so the field ends up the same either way.
         */
        @Deprecated
        public AiInsert setL4Tag(boolean l4_tag) {
            this.l4_tag = Optional.of(l4_tag);
            return this;
        }

        public AiInsert setL4Tag(Boolean l4_tag) {
            this.l4_tag = Optional.of(l4_tag);
            return this;
        }

        public Optional<String> getEntity() {
            return entity;
        }

        public AiInsert setEntity(String entity) {
            this.entity = Optional.of(entity);
            return this;
        }

        /**
         * Optional<Integer> keeps absent and 0 apart: a payload whose rank was never set returns
         * EMPTY, while setRank(0) stores a present zero.
         */
        public Optional<Integer> getRank() {
            return rank;
        }

        /**
         * An int argument such as setRank(5) binds to this deprecated overload and draws a
         * deprecation warning at the call site. An Integer variable, including one holding null,
         * binds to the boxed overload below.
         */
        @Deprecated
        public AiInsert setRank(int rank) {
            this.rank = Optional.of(rank);
            return this;
        }

        /**
         * The boxed form is the non-deprecated entry point. No range is checked, so a negative
         * rank is stored as given.
         */
        public AiInsert setRank(Integer rank) {
            this.rank = Optional.of(rank);
            return this;
        }

        public Optional<AiInsertScene> getScene() {
            return scene;
        }

        /**
         * Takes AiInsertScene, not the UseAiMemoryScene used by the search payloads, so a scene
         * value cannot be handed between them without mapping.
         */
        public AiInsert setScene(AiInsertScene scene) {
            this.scene = Optional.of(scene);
            return this;
        }

        public Optional<String> getSecondRelation() {
            return second_relation;
        }

        /**
         * The second relation and its description have separate setters, like the first pair.
         * Nothing requires both halves of a pair, so a reader can meet a relation without its
         * description.
         */
        public AiInsert setSecondRelation(String second_relation) {
            this.second_relation = Optional.of(second_relation);
            return this;
        }

        public Optional<String> getSecondRelationDesc() {
            return second_relation_desc;
        }

        public AiInsert setSecondRelationDesc(String second_relation_desc) {
            this.second_relation_desc = Optional.of(second_relation_desc);
            return this;
        }

    }

    /**
     * Instruction payload for a memory search: a query, entity ids, an L4 flag, a
     * UseAiMemoryScene, a personal-search intent flag, and category filters given both as single
     * values and as lists. The constructor starts all nine fields EMPTY.
     */
    @NamespaceName(name = "AiMemorySearch", namespace = "MultiModal")
    public static class AiMemorySearch implements InstructionPayload {

        private Optional<String> query;
        private Optional<List<String>> entity_id_list;
        private Optional<Boolean> l4_tag;
        private Optional<UseAiMemoryScene> scene;
        private Optional<Boolean> is_personal_search_intent;
        private Optional<String> category;
        private Optional<String> second_category;
        /**
         * Category appears twice, as a String and as List<String>, and so does second category.
         * Setters do not keep the single value and the list in step, so a payload may carry
         * either, both, or values that disagree.
         */
        private Optional<List<String>> category_list;
        private Optional<List<String>> second_category_list;

        public AiMemorySearch() {
            // Same raw-typed local as the other payloads: one EMPTY reference is assigned to all
            // nine fields through unchecked conversions.
            Optional empty = Optional.EMPTY;
            query = empty;
            entity_id_list = empty;
            l4_tag = empty;
            scene = empty;
            is_personal_search_intent = empty;
            category = empty;
            second_category = empty;
            category_list = empty;
            second_category_list = empty;
        }

        public Optional<String> getQuery() {
            return query;
        }

        public AiMemorySearch setQuery(String query) {
            this.query = Optional.of(query);
            return this;
        }

        public Optional<List<String>> getEntityIdList() {
            return entity_id_list;
        }

        /**
         * Stores the whole id list in one Optional; no entry is checked or removed here.
         */
        public AiMemorySearch setEntityIdList(List<String> entity_id_list) {
            this.entity_id_list = Optional.of(entity_id_list);
            return this;
        }

        public Optional<Boolean> isL4Tag() {
            return l4_tag;
        }

        @Deprecated
        public AiMemorySearch setL4Tag(boolean l4_tag) {
            this.l4_tag = Optional.of(l4_tag);
            return this;
        }

        public AiMemorySearch setL4Tag(Boolean l4_tag) {
            this.l4_tag = Optional.of(l4_tag);
            return this;
        }

        public Optional<UseAiMemoryScene> getScene() {
            return scene;
        }

        public AiMemorySearch setScene(UseAiMemoryScene scene) {
            this.scene = Optional.of(scene);
            return this;
        }

        /**
         * Presence and value are separate: EMPTY means no intent flag was recorded, while a
         * present false is an explicit false.
         */
        public Optional<Boolean> isPersonalSearchIntent() {
            return is_personal_search_intent;
        }

        /**
         * A boolean literal argument binds to this deprecated form; a Boolean reference, including
         * null, reaches the overload that follows.
         */
        @Deprecated
        public AiMemorySearch setIsPersonalSearchIntent(boolean is_personal_search_intent) {
            this.is_personal_search_intent = Optional.of(is_personal_search_intent);
            return this;
        }

        public AiMemorySearch setIsPersonalSearchIntent(Boolean is_personal_search_intent) {
            this.is_personal_search_intent = Optional.of(is_personal_search_intent);
            return this;
        }

        public Optional<String> getCategory() {
            return category;
        }

        /**
         * Sets only the single category; category_list keeps whatever it held before.
         */
        public AiMemorySearch setCategory(String category) {
            this.category = Optional.of(category);
            return this;
        }

        public Optional<String> getSecondCategory() {
            return second_category;
        }

        public AiMemorySearch setSecondCategory(String second_category) {
            this.second_category = Optional.of(second_category);
            return this;
        }

        public Optional<List<String>> getCategoryList() {
            return category_list;
        }

        public AiMemorySearch setCategoryList(List<String> category_list) {
            this.category_list = Optional.of(category_list);
            return this;
        }

        public Optional<List<String>> getSecondCategoryList() {
            return second_category_list;
        }

        public AiMemorySearch setSecondCategoryList(List<String> second_category_list) {
            this.second_category_list = Optional.of(second_category_list);
            return this;
        }

    }

    /**
     * Instruction payload for a search, with the relation fields of AiInsert plus result sizing
     * through topn, expend and scope, a relation map, app search codes and a description string.
     * The constructor puts all sixteen optional fields in the EMPTY state.
     */
    @NamespaceName(name = "AiSearch", namespace = "MultiModal")
    public static class AiSearch implements InstructionPayload {

        private Optional<String> query;
        private Optional<List<String>> keywords;
        private Optional<String> relation;
        private Optional<String> relation_desc;
        private Optional<String> second_relation;
        private Optional<String> second_relation_desc;
        private Optional<Boolean> l4_tag;
        private Optional<String> entity;
        private Optional<UseAiMemoryScene> scene;
        private Optional<Integer> topn;
        private Optional<Integer> expend;
        private Optional<Boolean> is_personal_search_intent;
        /**
         * Free-form map from String to String; no key set is fixed here.
         */
        private Optional<Map<String, String>> second_relation_map;
        /**
         * Holds Common.MobileSearchQAType values, the same type as AppAuths.app_auth_type, so
         * these codes and the types in an AppAuths list can be compared directly.
         */
        private Optional<List<Common.MobileSearchQAType>> app_search_codes;
        private Optional<Integer> scope;
        private Optional<String> search_info_desc;

        public AiSearch() {
            Optional empty = Optional.EMPTY;
            query = empty;
            keywords = empty;
            relation = empty;
            relation_desc = empty;
            second_relation = empty;
            second_relation_desc = empty;
            l4_tag = empty;
            entity = empty;
            scene = empty;
            topn = empty;
            expend = empty;
            is_personal_search_intent = empty;
            second_relation_map = empty;
            app_search_codes = empty;
            scope = empty;
            search_info_desc = empty;
        }

        public Optional<String> getQuery() {
            return query;
        }

        public AiSearch setQuery(String query) {
            this.query = Optional.of(query);
            return this;
        }

        public Optional<List<String>> getKeywords() {
            return keywords;
        }

        public AiSearch setKeywords(List<String> keywords) {
            this.keywords = Optional.of(keywords);
            return this;
        }

        public Optional<String> getRelation() {
            return relation;
        }

        public AiSearch setRelation(String relation) {
            this.relation = Optional.of(relation);
            return this;
        }

        public Optional<String> getRelationDesc() {
            return relation_desc;
        }

        public AiSearch setRelationDesc(String relation_desc) {
            this.relation_desc = Optional.of(relation_desc);
            return this;
        }

        public Optional<String> getSecondRelation() {
            return second_relation;
        }

        public AiSearch setSecondRelation(String second_relation) {
            this.second_relation = Optional.of(second_relation);
            return this;
        }

        public Optional<String> getSecondRelationDesc() {
            return second_relation_desc;
        }

        public AiSearch setSecondRelationDesc(String second_relation_desc) {
            this.second_relation_desc = Optional.of(second_relation_desc);
            return this;
        }

        public Optional<Boolean> isL4Tag() {
            return l4_tag;
        }

        @Deprecated
        public AiSearch setL4Tag(boolean l4_tag) {
            this.l4_tag = Optional.of(l4_tag);
            return this;
        }

        public AiSearch setL4Tag(Boolean l4_tag) {
            this.l4_tag = Optional.of(l4_tag);
            return this;
        }

        public Optional<String> getEntity() {
            return entity;
        }

        public AiSearch setEntity(String entity) {
            this.entity = Optional.of(entity);
            return this;
        }

        public Optional<UseAiMemoryScene> getScene() {
            return scene;
        }

        public AiSearch setScene(UseAiMemoryScene scene) {
            this.scene = Optional.of(scene);
            return this;
        }

        /**
         * No bounds are applied; a zero or negative topn is stored and returned as given.
         */
        public Optional<Integer> getTopn() {
            return topn;
        }

        /**
         * int form kept for older callers; a literal such as setTopn(10) lands here with a
         * deprecation warning.
         */
        @Deprecated
        public AiSearch setTopn(int topn) {
            this.topn = Optional.of(topn);
            return this;
        }

        public AiSearch setTopn(Integer topn) {
            this.topn = Optional.of(topn);
            return this;
        }

        public Optional<Integer> getExpend() {
            return expend;
        }

        /**
         * Same overload pair as topn; only the boxed setExpend can receive a null argument.
         */
        @Deprecated
        public AiSearch setExpend(int expend) {
            this.expend = Optional.of(expend);
            return this;
        }

        public AiSearch setExpend(Integer expend) {
            this.expend = Optional.of(expend);
            return this;
        }

        public Optional<Boolean> isPersonalSearchIntent() {
            return is_personal_search_intent;
        }

        @Deprecated
        public AiSearch setIsPersonalSearchIntent(boolean is_personal_search_intent) {
            this.is_personal_search_intent = Optional.of(is_personal_search_intent);
            return this;
        }

        public AiSearch setIsPersonalSearchIntent(Boolean is_personal_search_intent) {
            this.is_personal_search_intent = Optional.of(is_personal_search_intent);
            return this;
        }

        public Optional<Map<String, String>> getSecondRelationMap() {
            return second_relation_map;
        }

        public AiSearch setSecondRelationMap(Map<String, String> second_relation_map) {
            this.second_relation_map = Optional.of(second_relation_map);
            return this;
        }

        public Optional<List<Common.MobileSearchQAType>> getAppSearchCodes() {
            return app_search_codes;
        }

        public AiSearch setAppSearchCodes(List<Common.MobileSearchQAType> app_search_codes) {
            this.app_search_codes = Optional.of(app_search_codes);
            return this;
        }

        /**
         * Scope shares its name and Integer type with AppAuths.scope; this class neither reads nor
         * compares the two.
         */
        public Optional<Integer> getScope() {
            return scope;
        }

        @Deprecated
        public AiSearch setScope(int scope) {
            this.scope = Optional.of(scope);
            return this;
        }

        public AiSearch setScope(Integer scope) {
            this.scope = Optional.of(scope);
            return this;
        }

        public Optional<String> getSearchInfoDesc() {
            return search_info_desc;
        }

        /**
         * Stores the description string as given; an empty string is still a present value once
         * wrapped.
         */
        public AiSearch setSearchInfoDesc(String search_info_desc) {
            this.search_info_desc = Optional.of(search_info_desc);
            return this;
        }

    }

    /**
     * Instruction counterpart of AppAuthsInfo, carrying the same List<AppAuths>. Its field is
     * named appAuths where AppAuthsInfo uses app_auths, while both classes expose getAppAuths and
     * setAppAuths.
     */
    @NamespaceName(name = "AppAuthsResult", namespace = "MultiModal")
    public static class AppAuthsResult implements InstructionPayload {

        /**
         * Initialized inline, so the implicit no-arg constructor leaves it EMPTY.
         */
        private Optional<List<AppAuths>> appAuths = (Optional<List<AppAuths>>) Optional.EMPTY;

        public Optional<List<AppAuths>> getAppAuths() {
            return appAuths;
        }

        public AppAuthsResult setAppAuths(List<AppAuths> appAuths) {
            this.appAuths = Optional.of(appAuths);
            return this;
        }

    }

    /**
     * Instruction payload returning car identification for one image: a required image index and
     * item list plus optional candidate locations, guide flags, guide text, geo coordinates and
     * snapshot direction. Both constructors start the six optional fields EMPTY; only the
     * two-argument one also fills the required fields.
     */
    @NamespaceName(name = "CarIdentifyResult", namespace = "MultiModal")
    public static class CarIdentifyResult implements InstructionPayload {

        private Optional<List<CarIdentifyCoordinate>> possible_location;
        private Optional<Boolean> is_circle_upload;
        private Optional<Boolean> is_guide;
        private Optional<String> guide_info;
        private Optional<String> geo_coordinates;
        /**
         * Double with no unit or range fixed here; the deprecated overload takes a primitive
         * double and the other a Double.
         */
        private Optional<Double> snapshot_direction;
        /**
         * Primitive int, so an instance built with the no-arg constructor reports 0 here, which
         * cannot be told apart from a real first-image index of 0.
         */
        @Required
        private int image_index;
        /**
         * Left null by the no-arg constructor until setItemList runs. It is not wrapped in
         * Optional, so callers read it directly and must handle null themselves.
         */
        @Required
        private List<CarIdentifyItem> item_list;

        /**
         * Builds an instance with item_list null and image_index 0; setImageIndex and setItemList
         * have to follow before the object holds its required values.
         */
        public CarIdentifyResult() {
            Optional empty = Optional.EMPTY;
            possible_location = empty;
            is_circle_upload = empty;
            is_guide = empty;
            guide_info = empty;
            geo_coordinates = empty;
            snapshot_direction = empty;
        }

        public Optional<List<CarIdentifyCoordinate>> getPossibleLocation() {
            return possible_location;
        }

        /**
         * Candidate locations reuse CarIdentifyCoordinate, the same type as each item's required
         * coordinate.
         */
        public CarIdentifyResult setPossibleLocation(List<CarIdentifyCoordinate> possible_location) {
            this.possible_location = Optional.of(possible_location);
            return this;
        }

        public Optional<Boolean> isCircleUpload() {
            return is_circle_upload;
        }

        /**
         * A boolean literal binds to this deprecated form; passing a Boolean variable selects the
         * overload below.
         */
        @Deprecated
        public CarIdentifyResult setIsCircleUpload(boolean is_circle_upload) {
            this.is_circle_upload = Optional.of(is_circle_upload);
            return this;
        }

        public CarIdentifyResult setIsCircleUpload(Boolean is_circle_upload) {
            this.is_circle_upload = Optional.of(is_circle_upload);
            return this;
        }

        public Optional<Boolean> isGuide() {
            return is_guide;
        }

        @Deprecated
        public CarIdentifyResult setIsGuide(boolean is_guide) {
            this.is_guide = Optional.of(is_guide);
            return this;
        }

        public CarIdentifyResult setIsGuide(Boolean is_guide) {
            this.is_guide = Optional.of(is_guide);
            return this;
        }

        public Optional<String> getGuideInfo() {
            return guide_info;
        }

        public CarIdentifyResult setGuideInfo(String guide_info) {
            this.guide_info = Optional.of(guide_info);
            return this;
        }

        public Optional<String> getGeoCoordinates() {
            return geo_coordinates;
        }

        public CarIdentifyResult setGeoCoordinates(String geo_coordinates) {
            this.geo_coordinates = Optional.of(geo_coordinates);
            return this;
        }

        public Optional<Double> getSnapshotDirection() {
            return snapshot_direction;
        }

        @Deprecated
        public CarIdentifyResult setSnapshotDirection(double snapshot_direction) {
            this.snapshot_direction = Optional.of(snapshot_direction);
            return this;
        }

        public CarIdentifyResult setSnapshotDirection(Double snapshot_direction) {
            this.snapshot_direction = Optional.of(snapshot_direction);
            return this;
        }

        @Required
        public int getImageIndex() {
            return image_index;
        }

        /**
         * Plain assignment without Optional, so setImageIndex(-1) or any other int is kept as is.
         */
        @Required
        public CarIdentifyResult setImageIndex(int image_index) {
            this.image_index = image_index;
            return this;
        }

        @Required
        public List<CarIdentifyItem> getItemList() {
            return item_list;
        }

        @Required
        public CarIdentifyResult setItemList(List<CarIdentifyItem> item_list) {
            this.item_list = item_list;
            return this;
        }

        /**
         * Repeats the EMPTY assignments of the no-arg constructor instead of calling this(). A
         * field added later needs its initializer in both constructors, or it stays null when
         * built through one of them. Example: new CarIdentifyResult(2, items) sets image_index 2
         * and keeps the caller's items list reference.
         */
        public CarIdentifyResult(int image_index, List<CarIdentifyItem> item_list) {
            Optional empty = Optional.EMPTY;
            possible_location = empty;
            is_circle_upload = empty;
            is_guide = empty;
            guide_info = empty;
            geo_coordinates = empty;
            snapshot_direction = empty;
            this.image_index = image_index;
            this.item_list = item_list;
        }

    }

    /**
     * One identified car: a required CarIdentifyCoordinate plus an optional side-image URL, image
     * source, image id and category id.
     */
    public static class CarIdentifyItem {

        private Optional<String> side_img_url;
        private Optional<VisionImageSource> image_source;
        private Optional<String> image_id;
        private Optional<Integer> category_id;
        /**
         * Required coordinate; the no-arg constructor leaves it null, while the one-argument
         * constructor sets it.
         */
        @Required
        private CarIdentifyCoordinate car_identify_coordinate;

        public CarIdentifyItem() {
            Optional empty = Optional.EMPTY;
            side_img_url = empty;
            image_source = empty;
            image_id = empty;
            category_id = empty;
        }

        public Optional<String> getSideImgUrl() {
            return side_img_url;
        }

        public CarIdentifyItem setSideImgUrl(String side_img_url) {
            this.side_img_url = Optional.of(side_img_url);
            return this;
        }

        public Optional<VisionImageSource> getImageSource() {
            return image_source;
        }

        public CarIdentifyItem setImageSource(VisionImageSource image_source) {
            this.image_source = Optional.of(image_source);
            return this;
        }

        public Optional<String> getImageId() {
            return image_id;
        }

        public CarIdentifyItem setImageId(String image_id) {
            this.image_id = Optional.of(image_id);
            return this;
        }

        /**
         * category_id is an Optional<Integer> with no mapping to any enum in this file.
         */
        public Optional<Integer> getCategoryId() {
            return category_id;
        }

        @Deprecated
        public CarIdentifyItem setCategoryId(int category_id) {
            this.category_id = Optional.of(category_id);
            return this;
        }

        public CarIdentifyItem setCategoryId(Integer category_id) {
            this.category_id = Optional.of(category_id);
            return this;
        }

        @Required
        public CarIdentifyCoordinate getCarIdentifyCoordinate() {
            return car_identify_coordinate;
        }

        @Required
        public CarIdentifyItem setCarIdentifyCoordinate(CarIdentifyCoordinate car_identify_coordinate) {
            this.car_identify_coordinate = car_identify_coordinate;
            return this;
        }

        /**
         * Same duplicated EMPTY block as the no-arg constructor; the two lists of fields must stay
         * in step when one is added.
         */
        public CarIdentifyItem(CarIdentifyCoordinate car_identify_coordinate) {
            Optional empty = Optional.EMPTY;
            side_img_url = empty;
            image_source = empty;
            image_id = empty;
            category_id = empty;
            this.car_identify_coordinate = car_identify_coordinate;
        }

    }

    /**
     * Box of four required long values, x, y, w_scale and h_scale. It has the same shape as
     * ImageLocation but is a separate type, so converting between the two means copying the four
     * values. No method checks signs or ranges.
     */
    public static class CarIdentifyCoordinate {

        @Required
        private long x;
        @Required
        private long y;
        @Required
        private long w_scale;
        @Required
        private long h_scale;

        /**
         * Leaves all four values at 0 until the setters run.
         */
        public CarIdentifyCoordinate() {
        }

        @Required
        public long getX() {
            return x;
        }

        @Required
        public CarIdentifyCoordinate setX(long x) {
            this.x = x;
            return this;
        }

        @Required
        public long getY() {
            return y;
        }

        @Required
        public CarIdentifyCoordinate setY(long y) {
            this.y = y;
            return this;
        }

        @Required
        public long getWScale() {
            return w_scale;
        }

        @Required
        public CarIdentifyCoordinate setWScale(long w_scale) {
            this.w_scale = w_scale;
            return this;
        }

        @Required
        public long getHScale() {
            return h_scale;
        }

        @Required
        public CarIdentifyCoordinate setHScale(long h_scale) {
            this.h_scale = h_scale;
            return this;
        }

        /**
         * Arguments are positional and all long, so swapping any two compiles silently. new
         * CarIdentifyCoordinate(10, 20, 300, 400) gives x 10, y 20, w_scale 300 and h_scale 400.
         */
        public CarIdentifyCoordinate(long x, long y, long w_scale, long h_scale) {
            this.x = x;
            this.y = y;
            this.w_scale = w_scale;
            this.h_scale = h_scale;
        }

    }

    /**
     * Instruction payload listing per-feature outcomes as ExecutionResultDetail entries.
     */
    @NamespaceName(name = "ExecutionResult", namespace = "MultiModal")
    public static class ExecutionResult implements InstructionPayload {

        /**
         * The list is required but the no-arg constructor leaves it null. Nothing here prevents
         * two entries for the same FeatureName, and the order is whatever the caller supplied.
         */
        @Required
        private List<ExecutionResultDetail> results;

        public ExecutionResult() {
        }

        @Required
        public List<ExecutionResultDetail> getResults() {
            return results;
        }

        @Required
        public ExecutionResult setResults(List<ExecutionResultDetail> results) {
            this.results = results;
            return this;
        }

        /**
         * Keeps the caller's list reference, so edits to that list after construction show through
         * getResults.
         */
        public ExecutionResult(List<ExecutionResultDetail> results) {
            this.results = results;
        }

    }

    /**
     * Outcome for one FeatureName: the name and a success flag.
     */
    public static class ExecutionResultDetail {

        @Required
        private FeatureName name;
        /**
         * Primitive boolean, so an entry built with the no-arg constructor reads as not successful
         * until setIsSuccess(true) is called.
         */
        @Required
        private boolean is_success;

        public ExecutionResultDetail() {
        }

        @Required
        public FeatureName getName() {
            return name;
        }

        @Required
        public ExecutionResultDetail setName(FeatureName name) {
            this.name = name;
            return this;
        }

        /**
         * The accessor drops the is_ prefix of the field, so the pair is isSuccess and
         * setIsSuccess.
         */
        @Required
        public boolean isSuccess() {
            return is_success;
        }

        @Required
        public ExecutionResultDetail setIsSuccess(boolean is_success) {
            this.is_success = is_success;
            return this;
        }

        public ExecutionResultDetail(FeatureName name, boolean is_success) {
            this.name = name;
            this.is_success = is_success;
        }

    }

    /**
     * Event payload carrying a required list of EyeContactInfo entries; the no-arg constructor
     * leaves the list null.
     */
    @NamespaceName(name = "EyeContactRecognizeResult", namespace = "MultiModal")
    public static class EyeContactRecognizeResult implements EventPayload {

        @Required
        private List<EyeContactInfo> results;

        public EyeContactRecognizeResult() {
        }

        @Required
        public List<EyeContactInfo> getResults() {
            return results;
        }

        @Required
        public EyeContactRecognizeResult setResults(List<EyeContactInfo> results) {
            this.results = results;
            return this;
        }

        public EyeContactRecognizeResult(List<EyeContactInfo> results) {
            this.results = results;
        }

    }

    /**
     * Two required flags per eye-contact reading. Nothing ties them together, so has_face false
     * with is_eye_open true can be stored.
     */
    public static class EyeContactInfo {

        @Required
        private boolean has_face;
        @Required
        private boolean is_eye_open;

        /**
         * Both flags start false, the same values an explicit "no face, eyes closed" reading would
         * have.
         */
        public EyeContactInfo() {
        }

        @Required
        public boolean isHasFace() {
            return has_face;
        }

        @Required
        public EyeContactInfo setHasFace(boolean has_face) {
            this.has_face = has_face;
            return this;
        }

        @Required
        public boolean isEyeOpen() {
            return is_eye_open;
        }

        @Required
        public EyeContactInfo setIsEyeOpen(boolean is_eye_open) {
            this.is_eye_open = is_eye_open;
            return this;
        }

        public EyeContactInfo(boolean has_face, boolean is_eye_open) {
            this.has_face = has_face;
            this.is_eye_open = is_eye_open;
        }

    }

    /**
     * Optional face measurements: age, distance, and x and y for each eye, all Optional<Integer>
     * with no units fixed here. Each coordinate is set on its own, so one eye can be present while
     * the other is absent.
     */
    public static class FaceParam {

        private Optional<Integer> age;
        private Optional<Integer> distance;
        private Optional<Integer> eye_right_y;
        private Optional<Integer> eye_right_x;
        private Optional<Integer> eye_left_y;
        private Optional<Integer> eye_left_x;

        public FaceParam() {
            Optional empty = Optional.EMPTY;
            age = empty;
            distance = empty;
            eye_right_y = empty;
            eye_right_x = empty;
            eye_left_y = empty;
            eye_left_x = empty;
        }

        public Optional<Integer> getAge() {
            return age;
        }

        /**
         * int form of setAge; a literal age binds here, and an Integer reference goes to the
         * overload below.
         */
        @Deprecated
        public FaceParam setAge(int age) {
            this.age = Optional.of(age);
            return this;
        }

        public FaceParam setAge(Integer age) {
            this.age = Optional.of(age);
            return this;
        }

        public Optional<Integer> getDistance() {
            return distance;
        }

        @Deprecated
        public FaceParam setDistance(int distance) {
            this.distance = Optional.of(distance);
            return this;
        }

        public FaceParam setDistance(Integer distance) {
            this.distance = Optional.of(distance);
            return this;
        }

        /**
         * Right-eye y and x are separate Optionals; a reader needs both present before forming a
         * point.
         */
        public Optional<Integer> getEyeRightY() {
            return eye_right_y;
        }

        @Deprecated
        public FaceParam setEyeRightY(int eye_right_y) {
            this.eye_right_y = Optional.of(eye_right_y);
            return this;
        }

        public FaceParam setEyeRightY(Integer eye_right_y) {
            this.eye_right_y = Optional.of(eye_right_y);
            return this;
        }

        public Optional<Integer> getEyeRightX() {
            return eye_right_x;
        }

        @Deprecated
        public FaceParam setEyeRightX(int eye_right_x) {
            this.eye_right_x = Optional.of(eye_right_x);
            return this;
        }

        public FaceParam setEyeRightX(Integer eye_right_x) {
            this.eye_right_x = Optional.of(eye_right_x);
            return this;
        }

        public Optional<Integer> getEyeLeftY() {
            return eye_left_y;
        }

        @Deprecated
        public FaceParam setEyeLeftY(int eye_left_y) {
            this.eye_left_y = Optional.of(eye_left_y);
            return this;
        }

        public FaceParam setEyeLeftY(Integer eye_left_y) {
            this.eye_left_y = Optional.of(eye_left_y);
            return this;
        }

        public Optional<Integer> getEyeLeftX() {
            return eye_left_x;
        }

        @Deprecated
        public FaceParam setEyeLeftX(int eye_left_x) {
            this.eye_left_x = Optional.of(eye_left_x);
            return this;
        }

        public FaceParam setEyeLeftX(Integer eye_left_x) {
            this.eye_left_x = Optional.of(eye_left_x);
            return this;
        }

    }

    /**
     * Upload outcome for one file: a required file id and FileUploadStatus, and an optional
     * VisionImageSource.
     */
    public static class FileUploadInfo {

        /**
         * Initialized at the declaration, so both constructors start with it EMPTY: field
         * initializers run before either constructor body.
         */
        private Optional<VisionImageSource> vision_source = (Optional<VisionImageSource>) Optional.EMPTY;
        @Required
        private String file_id;
        @Required
        private FileUploadStatus upload_status;

        public FileUploadInfo() {
        }

        public Optional<VisionImageSource> getVisionSource() {
            return vision_source;
        }

        public FileUploadInfo setVisionSource(VisionImageSource vision_source) {
            this.vision_source = Optional.of(vision_source);
            return this;
        }

        @Required
        public String getFileId() {
            return file_id;
        }

        @Required
        public FileUploadInfo setFileId(String file_id) {
            this.file_id = file_id;
            return this;
        }

        @Required
        public FileUploadStatus getUploadStatus() {
            return upload_status;
        }

        @Required
        public FileUploadInfo setUploadStatus(FileUploadStatus upload_status) {
            this.upload_status = upload_status;
            return this;
        }

        /**
         * Sets the two required values; vision_source keeps the EMPTY value from its initializer.
         */
        public FileUploadInfo(String file_id, FileUploadStatus upload_status) {
            this.file_id = file_id;
            this.upload_status = upload_status;
        }

    }

    /**
     * Instruction payload with a required list of FileUploadInfo entries, kept in the caller's
     * order.
     */
    @NamespaceName(name = "FileUploadResult", namespace = "MultiModal")
    public static class FileUploadResult implements InstructionPayload {

        @Required
        private List<FileUploadInfo> file_upload_info_list;

        public FileUploadResult() {
        }

        @Required
        public List<FileUploadInfo> getFileUploadInfoList() {
            return file_upload_info_list;
        }

        @Required
        public FileUploadResult setFileUploadInfoList(List<FileUploadInfo> file_upload_info_list) {
            this.file_upload_info_list = file_upload_info_list;
            return this;
        }

        public FileUploadResult(List<FileUploadInfo> file_upload_info_list) {
            this.file_upload_info_list = file_upload_info_list;
        }

    }

    /**
     * Event payload carrying a required String-to-String map of form choices.
     */
    @NamespaceName(name = "FormChooseResultEvent", namespace = "MultiModal")
    public static class FormChooseResultEvent implements EventPayload {

        @Required
        private Map<String, String> result;

        public FormChooseResultEvent() {
        }

        @Required
        public Map<String, String> getResult() {
            return result;
        }

        /**
         * Stores the map reference given, so later edits by the caller to that map are visible
         * through getResult.
         */
        @Required
        public FormChooseResultEvent setResult(Map<String, String> result) {
            this.result = result;
            return this;
        }

        public FormChooseResultEvent(Map<String, String> result) {
            this.result = result;
        }

    }

    /**
     * Wrapper for one required GestureType.
     */
    public static class GestureParam {

        @Required
        private GestureType type;

        /**
         * Leaves type null, not INVALID: JsonEnumDefaultValue only matters when Jackson reads an
         * unrecognized name, not for a Java field that is never set.
         */
        public GestureParam() {
        }

        @Required
        public GestureType getType() {
            return type;
        }

        @Required
        public GestureParam setType(GestureType type) {
            this.type = type;
            return this;
        }

        public GestureParam(GestureType type) {
            this.type = type;
        }

    }

    /**
     * Single required flag; the no-arg constructor leaves it false, which reads the same as an
     * explicit "no human detected".
     */
    public static class HumanDetectionParam {

        @Required
        private boolean human_detected;

        public HumanDetectionParam() {
        }

        @Required
        public boolean isHumanDetected() {
            return human_detected;
        }

        @Required
        public HumanDetectionParam setHumanDetected(boolean human_detected) {
            this.human_detected = human_detected;
            return this;
        }

        public HumanDetectionParam(boolean human_detected) {
            this.human_detected = human_detected;
        }

    }

    /**
     * Event payload for image generation. params is an open ObjectNode with no schema fixed in
     * this class; all five fields start as EMPTY.
     */
    @NamespaceName(name = "ImageGeneration", namespace = "MultiModal")
    public static class ImageGeneration implements EventPayload {

        /**
         * Ids of source images as a list of strings.
         */
        private Optional<List<String>> image_ids;
        private Optional<String> query;
        private Optional<String> biz;
        private Optional<ObjectNode> params;
        /**
         * Optional<Boolean>: EMPTY means no retry flag was sent, which differs from a present
         * false.
         */
        private Optional<Boolean> retry;

        public ImageGeneration() {
            Optional empty = Optional.EMPTY;
            image_ids = empty;
            query = empty;
            biz = empty;
            params = empty;
            retry = empty;
        }

        public Optional<List<String>> getImageIds() {
            return image_ids;
        }

        public ImageGeneration setImageIds(List<String> image_ids) {
            this.image_ids = Optional.of(image_ids);
            return this;
        }

        public Optional<String> getQuery() {
            return query;
        }

        public ImageGeneration setQuery(String query) {
            this.query = Optional.of(query);
            return this;
        }

        public Optional<String> getBiz() {
            return biz;
        }

        public ImageGeneration setBiz(String biz) {
            this.biz = Optional.of(biz);
            return this;
        }

        public Optional<ObjectNode> getParams() {
            return params;
        }

        public ImageGeneration setParams(ObjectNode params) {
            this.params = Optional.of(params);
            return this;
        }

        public Optional<Boolean> isRetry() {
            return retry;
        }

        /**
         * A boolean literal binds to this deprecated form; a Boolean variable goes to the overload
         * below.
         */
        @Deprecated
        public ImageGeneration setRetry(boolean retry) {
            this.retry = Optional.of(retry);
            return this;
        }

        public ImageGeneration setRetry(Boolean retry) {
            this.retry = Optional.of(retry);
            return this;
        }

    }

    /**
     * Description of one image: ids, a type string, an upload request id, a location box, a
     * source, inline base64 data, geo coordinates, a snapshot direction, and the location and
     * category of a last target. It is used by ImageRequest's list, MultiModalState and
     * MultiModalContent, and its constructor, declared last, starts all ten fields EMPTY.
     */
    public static class ImageInfo {

        private Optional<String> image_id;
        private Optional<String> image_type;
        private Optional<String> upload_request_id;
        private Optional<ImageLocation> image_location;
        private Optional<VisionImageSource> image_source;
        /**
         * base64Data is a plain String with no size limit here, so the whole encoded image travels
         * inside this object when set.
         */
        private Optional<String> base64Data;
        private Optional<String> geo_coordinates;
        private Optional<Double> snapshot_direction;
        /**
         * last_target_location and last_target_category_id are set separately; either may be
         * present alone.
         */
        private Optional<ImageLocation> last_target_location;
        private Optional<Integer> last_target_category_id;

        public Optional<String> getImageId() {
            return image_id;
        }

        public ImageInfo setImageId(String image_id) {
            this.image_id = Optional.of(image_id);
            return this;
        }

        public Optional<String> getImageType() {
            return image_type;
        }

        public ImageInfo setImageType(String image_type) {
            this.image_type = Optional.of(image_type);
            return this;
        }

        public Optional<String> getUploadRequestId() {
            return upload_request_id;
        }

        public ImageInfo setUploadRequestId(String upload_request_id) {
            this.upload_request_id = Optional.of(upload_request_id);
            return this;
        }

        public Optional<ImageLocation> getImageLocation() {
            return image_location;
        }

        public ImageInfo setImageLocation(ImageLocation image_location) {
            this.image_location = Optional.of(image_location);
            return this;
        }

        public Optional<VisionImageSource> getImageSource() {
            return image_source;
        }

        public ImageInfo setImageSource(VisionImageSource image_source) {
            this.image_source = Optional.of(image_source);
            return this;
        }

        public Optional<String> getBase64Data() {
            return base64Data;
        }

        public ImageInfo setBase64Data(String base64Data) {
            this.base64Data = Optional.of(base64Data);
            return this;
        }

        public Optional<String> getGeoCoordinates() {
            return geo_coordinates;
        }

        public ImageInfo setGeoCoordinates(String geo_coordinates) {
            this.geo_coordinates = Optional.of(geo_coordinates);
            return this;
        }

        public Optional<Double> getSnapshotDirection() {
            return snapshot_direction;
        }

        @Deprecated
        public ImageInfo setSnapshotDirection(double snapshot_direction) {
            this.snapshot_direction = Optional.of(snapshot_direction);
            return this;
        }

        public ImageInfo setSnapshotDirection(Double snapshot_direction) {
            this.snapshot_direction = Optional.of(snapshot_direction);
            return this;
        }

        public Optional<ImageLocation> getLastTargetLocation() {
            return last_target_location;
        }

        public ImageInfo setLastTargetLocation(ImageLocation last_target_location) {
            this.last_target_location = Optional.of(last_target_location);
            return this;
        }

        public Optional<Integer> getLastTargetCategoryId() {
            return last_target_category_id;
        }

        @Deprecated
        public ImageInfo setLastTargetCategoryId(int last_target_category_id) {
            this.last_target_category_id = Optional.of(last_target_category_id);
            return this;
        }

        public ImageInfo setLastTargetCategoryId(Integer last_target_category_id) {
            this.last_target_category_id = Optional.of(last_target_category_id);
            return this;
        }

        /**
         * Declared after the accessors; its place in the class does not change when it runs, and
         * it fills every field before any setter can be called.
         */
        public ImageInfo() {
            Optional empty = Optional.EMPTY;
            image_id = empty;
            image_type = empty;
            upload_request_id = empty;
            image_location = empty;
            image_source = empty;
            base64Data = empty;
            geo_coordinates = empty;
            snapshot_direction = empty;
            last_target_location = empty;
            last_target_category_id = empty;
        }
    }

    /**
     * Box of four required longs, x, y, w_scale and h_scale, used by ImageInfo, CircleInfo,
     * SubjectIdentifyItem and the candidate list of SubjectIdentifyResult. No scale or unit is
     * fixed here.
     */
    public static class ImageLocation {

        @Required
        private long x;
        @Required
        private long y;
        @Required
        private long w_scale;
        @Required
        private long h_scale;

        /**
         * All four values start at 0.
         */
        public ImageLocation() {
        }

        @Required
        public long getX() {
            return x;
        }

        @Required
        public ImageLocation setX(long x) {
            this.x = x;
            return this;
        }

        @Required
        public long getY() {
            return y;
        }

        @Required
        public ImageLocation setY(long y) {
            this.y = y;
            return this;
        }

        @Required
        public long getWScale() {
            return w_scale;
        }

        @Required
        public ImageLocation setWScale(long w_scale) {
            this.w_scale = w_scale;
            return this;
        }

        @Required
        public long getHScale() {
            return h_scale;
        }

        @Required
        public ImageLocation setHScale(long h_scale) {
            this.h_scale = h_scale;
            return this;
        }

        /**
         * Positional arguments in the order x, y, w_scale, h_scale. new ImageLocation(0, 0, 640,
         * 480) gives a box at the origin with w_scale 640 and h_scale 480.
         */
        public ImageLocation(long x, long y, long w_scale, long h_scale) {
            this.x = x;
            this.y = y;
            this.w_scale = w_scale;
            this.h_scale = h_scale;
        }

    }

    /**
     * Event payload asking for work on a list of ImageInfo, typed by ImageRequestType, with
     * optional client info and ImageTranslateParam. Setting request_type to IMAGE_TRANSLATE
     * neither requires nor creates the translate parameters; each field is set on its own.
     */
    @NamespaceName(name = "ImageRequest", namespace = "MultiModal")
    public static class ImageRequest implements EventPayload {

        private Optional<ImageRequestType> request_type;
        private Optional<List<ImageInfo>> image_list;
        private Optional<Settings.ClientInfo> client_info;
        private Optional<ImageTranslateParam> image_translate_param;

        public Optional<ImageRequestType> getRequestType() {
            return request_type;
        }

        public ImageRequest setRequestType(ImageRequestType request_type) {
            this.request_type = Optional.of(request_type);
            return this;
        }

        public Optional<List<ImageInfo>> getImageList() {
            return image_list;
        }

        public ImageRequest setImageList(List<ImageInfo> image_list) {
            this.image_list = Optional.of(image_list);
            return this;
        }

        public Optional<Settings.ClientInfo> getClientInfo() {
            return client_info;
        }

        public ImageRequest setClientInfo(Settings.ClientInfo client_info) {
            this.client_info = Optional.of(client_info);
            return this;
        }

        public Optional<ImageTranslateParam> getImageTranslateParam() {
            return image_translate_param;
        }

        public ImageRequest setImageTranslateParam(ImageTranslateParam image_translate_param) {
            this.image_translate_param = Optional.of(image_translate_param);
            return this;
        }

        /**
         * Starts the four fields EMPTY; declared after the accessors.
         */
        public ImageRequest() {
            Optional empty = Optional.EMPTY;
            request_type = empty;
            image_list = empty;
            client_info = empty;
            image_translate_param = empty;
        }
    }

    /**
     * Event payload marking the end of an image stream, with an optional query and OCR result.
     */
    @NamespaceName(name = "ImageStreamFinished", namespace = "MultiModal")
    public static class ImageStreamFinished implements EventPayload {

        /**
         * Both fields use inline initializers, so the implicit constructor leaves them EMPTY.
         */
        private Optional<String> query = (Optional<String>) Optional.EMPTY;
        private Optional<OCR> ocr_info = (Optional<OCR>) Optional.EMPTY;

        public Optional<String> getQuery() {
            return query;
        }

        public ImageStreamFinished setQuery(String query) {
            this.query = Optional.of(query);
            return this;
        }

        public Optional<OCR> getOcrInfo() {
            return ocr_info;
        }

        public ImageStreamFinished setOcrInfo(OCR ocr_info) {
            this.ocr_info = Optional.of(ocr_info);
            return this;
        }
    }

    /**
     * Event payload opening an image stream: storage, encryption, upload-only and async flags, a
     * Common.FileConfig, an upload size, the expected VisionImageSource values, a query request
     * id, a pass-through flag and a resource id. All ten start EMPTY through the constructor at
     * the end of the class.
     */
    @NamespaceName(name = "ImageStreamStarted", namespace = "MultiModal")
    public static class ImageStreamStarted implements EventPayload {

        private Optional<Boolean> storage_only;
        private Optional<Boolean> need_encrypt;
        private Optional<Boolean> upload_only;
        private Optional<Common.FileConfig> image_config;
        private Optional<Boolean> is_upload_async;
        /**
         * Integer with no unit fixed here; zero or negative values are stored as given.
         */
        private Optional<Integer> upload_size;
        /**
         * A list, so one stream can name several sources; duplicates are not removed here.
         */
        private Optional<List<VisionImageSource>> vision_sources;
        private Optional<String> query_request_id;
        private Optional<Boolean> enable_passthrough;
        private Optional<String> resource_id;

        public Optional<Boolean> isStorageOnly() {
            return storage_only;
        }

        /**
         * A boolean literal binds to this deprecated form; only the Boolean overload below can
         * receive null.
         */
        @Deprecated
        public ImageStreamStarted setStorageOnly(boolean storage_only) {
            this.storage_only = Optional.of(storage_only);
            return this;
        }

        public ImageStreamStarted setStorageOnly(Boolean storage_only) {
            this.storage_only = Optional.of(storage_only);
            return this;
        }

        public Optional<Boolean> isNeedEncrypt() {
            return need_encrypt;
        }

        @Deprecated
        public ImageStreamStarted setNeedEncrypt(boolean need_encrypt) {
            this.need_encrypt = Optional.of(need_encrypt);
            return this;
        }

        public ImageStreamStarted setNeedEncrypt(Boolean need_encrypt) {
            this.need_encrypt = Optional.of(need_encrypt);
            return this;
        }

        public Optional<Boolean> isUploadOnly() {
            return upload_only;
        }

        @Deprecated
        public ImageStreamStarted setUploadOnly(boolean upload_only) {
            this.upload_only = Optional.of(upload_only);
            return this;
        }

        public ImageStreamStarted setUploadOnly(Boolean upload_only) {
            this.upload_only = Optional.of(upload_only);
            return this;
        }

        public Optional<Common.FileConfig> getImageConfig() {
            return image_config;
        }

        public ImageStreamStarted setImageConfig(Common.FileConfig image_config) {
            this.image_config = Optional.of(image_config);
            return this;
        }

        public Optional<Boolean> isUploadAsync() {
            return is_upload_async;
        }

        @Deprecated
        public ImageStreamStarted setIsUploadAsync(boolean is_upload_async) {
            this.is_upload_async = Optional.of(is_upload_async);
            return this;
        }

        public ImageStreamStarted setIsUploadAsync(Boolean is_upload_async) {
            this.is_upload_async = Optional.of(is_upload_async);
            return this;
        }

        public Optional<Integer> getUploadSize() {
            return upload_size;
        }

        @Deprecated
        public ImageStreamStarted setUploadSize(int upload_size) {
            this.upload_size = Optional.of(upload_size);
            return this;
        }

        public ImageStreamStarted setUploadSize(Integer upload_size) {
            this.upload_size = Optional.of(upload_size);
            return this;
        }

        public Optional<List<VisionImageSource>> getVisionSources() {
            return vision_sources;
        }

        public ImageStreamStarted setVisionSources(List<VisionImageSource> vision_sources) {
            this.vision_sources = Optional.of(vision_sources);
            return this;
        }

        public Optional<String> getQueryRequestId() {
            return query_request_id;
        }

        public ImageStreamStarted setQueryRequestId(String query_request_id) {
            this.query_request_id = Optional.of(query_request_id);
            return this;
        }

        public Optional<Boolean> isEnablePassthrough() {
            return enable_passthrough;
        }

        @Deprecated
        public ImageStreamStarted setEnablePassthrough(boolean enable_passthrough) {
            this.enable_passthrough = Optional.of(enable_passthrough);
            return this;
        }

        public ImageStreamStarted setEnablePassthrough(Boolean enable_passthrough) {
            this.enable_passthrough = Optional.of(enable_passthrough);
            return this;
        }

        public Optional<String> getResourceId() {
            return resource_id;
        }

        public ImageStreamStarted setResourceId(String resource_id) {
            this.resource_id = Optional.of(resource_id);
            return this;
        }

        public ImageStreamStarted() {
            Optional empty = Optional.EMPTY;
            storage_only = empty;
            need_encrypt = empty;
            upload_only = empty;
            image_config = empty;
            is_upload_async = empty;
            upload_size = empty;
            vision_sources = empty;
            query_request_id = empty;
            enable_passthrough = empty;
            resource_id = empty;
        }
    }

    /**
     * Event payload asking for understanding of a required list of image ids, with seventeen
     * optional extras: query, OCR, XML ids, circle selection, scene, translation languages, image
     * source types, clipboard text, two flags, geo coordinates, contents, request and resource
     * ids, and three result codes.
     */
    @NamespaceName(name = "ImageUnderstand", namespace = "MultiModal")
    public static class ImageUnderstand implements EventPayload {

        private Optional<String> query;
        private Optional<OCR> ocr_info;
        private Optional<List<String>> xml_ids;
        private Optional<CircleInfo> circle_info;
        private Optional<UploadMultiModalScene> scene;
        private Optional<TranslationParam> translation_param;
        private Optional<List<VisionImageSource>> image_types;
        private Optional<String> clipboard_content;
        private Optional<Boolean> is_last_action_intercepted;
        private Optional<String> geo_coordinates;
        private Optional<Boolean> is_fileid_empty;
        private Optional<List<String>> image_contents;
        private Optional<String> query_request_id;
        private Optional<String> resource_id;
        private Optional<Application.UploadResourceResultCode> code;
        /**
         * check_access_result_code and screen_capture_result_code are raw Integers, not enums, so
         * any int is accepted.
         */
        private Optional<Integer> check_access_result_code;
        private Optional<Integer> screen_capture_result_code;
        /**
         * Required list left null by the no-arg constructor; the one-argument constructor sets it.
         */
        @Required
        private List<String> image_ids;

        /**
         * Starts every optional field EMPTY and leaves image_ids null.
         */
        public ImageUnderstand() {
            Optional empty = Optional.EMPTY;
            query = empty;
            ocr_info = empty;
            xml_ids = empty;
            circle_info = empty;
            scene = empty;
            translation_param = empty;
            image_types = empty;
            clipboard_content = empty;
            is_last_action_intercepted = empty;
            geo_coordinates = empty;
            is_fileid_empty = empty;
            image_contents = empty;
            query_request_id = empty;
            resource_id = empty;
            code = empty;
            check_access_result_code = empty;
            screen_capture_result_code = empty;
        }

        public Optional<String> getQuery() {
            return query;
        }

        public ImageUnderstand setQuery(String query) {
            this.query = Optional.of(query);
            return this;
        }

        public Optional<OCR> getOcrInfo() {
            return ocr_info;
        }

        public ImageUnderstand setOcrInfo(OCR ocr_info) {
            this.ocr_info = Optional.of(ocr_info);
            return this;
        }

        public Optional<List<String>> getXmlIds() {
            return xml_ids;
        }

        public ImageUnderstand setXmlIds(List<String> xml_ids) {
            this.xml_ids = Optional.of(xml_ids);
            return this;
        }

        public Optional<CircleInfo> getCircleInfo() {
            return circle_info;
        }

        public ImageUnderstand setCircleInfo(CircleInfo circle_info) {
            this.circle_info = Optional.of(circle_info);
            return this;
        }

        public Optional<UploadMultiModalScene> getScene() {
            return scene;
        }

        public ImageUnderstand setScene(UploadMultiModalScene scene) {
            this.scene = Optional.of(scene);
            return this;
        }

        public Optional<TranslationParam> getTranslationParam() {
            return translation_param;
        }

        public ImageUnderstand setTranslationParam(TranslationParam translation_param) {
            this.translation_param = Optional.of(translation_param);
            return this;
        }

        public Optional<List<VisionImageSource>> getImageTypes() {
            return image_types;
        }

        public ImageUnderstand setImageTypes(List<VisionImageSource> image_types) {
            this.image_types = Optional.of(image_types);
            return this;
        }

        public Optional<String> getClipboardContent() {
            return clipboard_content;
        }

        public ImageUnderstand setClipboardContent(String clipboard_content) {
            this.clipboard_content = Optional.of(clipboard_content);
            return this;
        }

        public Optional<Boolean> isLastActionIntercepted() {
            return is_last_action_intercepted;
        }

        @Deprecated
        public ImageUnderstand setIsLastActionIntercepted(boolean is_last_action_intercepted) {
            this.is_last_action_intercepted = Optional.of(is_last_action_intercepted);
            return this;
        }

        public ImageUnderstand setIsLastActionIntercepted(Boolean is_last_action_intercepted) {
            this.is_last_action_intercepted = Optional.of(is_last_action_intercepted);
            return this;
        }

        public Optional<String> getGeoCoordinates() {
            return geo_coordinates;
        }

        public ImageUnderstand setGeoCoordinates(String geo_coordinates) {
            this.geo_coordinates = Optional.of(geo_coordinates);
            return this;
        }

        public Optional<Boolean> isFileidEmpty() {
            return is_fileid_empty;
        }

        @Deprecated
        public ImageUnderstand setIsFileidEmpty(boolean is_fileid_empty) {
            this.is_fileid_empty = Optional.of(is_fileid_empty);
            return this;
        }

        public ImageUnderstand setIsFileidEmpty(Boolean is_fileid_empty) {
            this.is_fileid_empty = Optional.of(is_fileid_empty);
            return this;
        }

        @Required
        public List<String> getImageIds() {
            return image_ids;
        }

        @Required
        public ImageUnderstand setImageIds(List<String> image_ids) {
            this.image_ids = image_ids;
            return this;
        }

        public Optional<List<String>> getImageContents() {
            return image_contents;
        }

        public ImageUnderstand setImageContents(List<String> image_contents) {
            this.image_contents = Optional.of(image_contents);
            return this;
        }

        public Optional<String> getQueryRequestId() {
            return query_request_id;
        }

        public ImageUnderstand setQueryRequestId(String query_request_id) {
            this.query_request_id = Optional.of(query_request_id);
            return this;
        }

        public Optional<String> getResourceId() {
            return resource_id;
        }

        public ImageUnderstand setResourceId(String resource_id) {
            this.resource_id = Optional.of(resource_id);
            return this;
        }

        public Optional<Application.UploadResourceResultCode> getCode() {
            return code;
        }

        public ImageUnderstand setCode(Application.UploadResourceResultCode code) {
            this.code = Optional.of(code);
            return this;
        }

        public Optional<Integer> getCheckAccessResultCode() {
            return check_access_result_code;
        }

        @Deprecated
        public ImageUnderstand setCheckAccessResultCode(int check_access_result_code) {
            this.check_access_result_code = Optional.of(check_access_result_code);
            return this;
        }

        public ImageUnderstand setCheckAccessResultCode(Integer check_access_result_code) {
            this.check_access_result_code = Optional.of(check_access_result_code);
            return this;
        }

        public Optional<Integer> getScreenCaptureResultCode() {
            return screen_capture_result_code;
        }

        @Deprecated
        public ImageUnderstand setScreenCaptureResultCode(int screen_capture_result_code) {
            this.screen_capture_result_code = Optional.of(screen_capture_result_code);
            return this;
        }

        public ImageUnderstand setScreenCaptureResultCode(Integer screen_capture_result_code) {
            this.screen_capture_result_code = Optional.of(screen_capture_result_code);
            return this;
        }

        /**
         * Duplicates the seventeen EMPTY assignments of the no-arg constructor before setting
         * image_ids, so a new optional field has to be added to both blocks.
         */
        public ImageUnderstand(List<String> image_ids) {
            Optional empty = Optional.EMPTY;
            query = empty;
            ocr_info = empty;
            xml_ids = empty;
            circle_info = empty;
            scene = empty;
            translation_param = empty;
            image_types = empty;
            clipboard_content = empty;
            is_last_action_intercepted = empty;
            geo_coordinates = empty;
            is_fileid_empty = empty;
            image_contents = empty;
            query_request_id = empty;
            resource_id = empty;
            code = empty;
            check_access_result_code = empty;
            screen_capture_result_code = empty;
            this.image_ids = image_ids;
        }
    }

    /**
     * Instruction payload that points at an image to load by task id, file id or URL, with a
     * LoadImageScene. All four start EMPTY, and nothing forces exactly one locator to be set.
     */
    @NamespaceName(name = "LoadXiaoAiImage", namespace = "MultiModal")
    public static class LoadXiaoAiImage implements InstructionPayload {

        /**
         * Fields here use camel-case names, unlike the snake_case names of most payloads in this
         * file.
         */
        private Optional<String> taskId;
        private Optional<String> fileId;
        private Optional<String> url;
        private Optional<LoadImageScene> scene;

        public LoadXiaoAiImage() {
            Optional empty = Optional.EMPTY;
            taskId = empty;
            fileId = empty;
            url = empty;
            scene = empty;
        }

        public Optional<String> getTaskId() {
            return taskId;
        }

        public LoadXiaoAiImage setTaskId(String taskId) {
            this.taskId = Optional.of(taskId);
            return this;
        }

        public Optional<String> getFileId() {
            return fileId;
        }

        public LoadXiaoAiImage setFileId(String fileId) {
            this.fileId = Optional.of(fileId);
            return this;
        }

        public Optional<String> getUrl() {
            return url;
        }

        public LoadXiaoAiImage setUrl(String url) {
            this.url = Optional.of(url);
            return this;
        }

        public Optional<LoadImageScene> getScene() {
            return scene;
        }

        public LoadXiaoAiImage setScene(LoadImageScene scene) {
            this.scene = Optional.of(scene);
            return this;
        }

    }

    /**
     * Personal account record of optional strings: account name, account, info, privacy level and
     * source info. Like the other personal-record classes below it has no shared supertype, so
     * code handling them together must treat each class separately.
     */
    public static class MIAIAccountInfo {

        private Optional<String> accountName;
        private Optional<String> account;
        private Optional<String> info;
        private Optional<String> privacyLevel;
        private Optional<String> sourceInfo;

        public Optional<String> getAccountName() {
            return accountName;
        }

        public MIAIAccountInfo setAccountName(String accountName) {
            this.accountName = Optional.of(accountName);
            return this;
        }

        public Optional<String> getAccount() {
            return account;
        }

        public MIAIAccountInfo setAccount(String account) {
            this.account = Optional.of(account);
            return this;
        }

        public Optional<String> getInfo() {
            return info;
        }

        public MIAIAccountInfo setInfo(String info) {
            this.info = Optional.of(info);
            return this;
        }

        public Optional<String> getPrivacyLevel() {
            return privacyLevel;
        }

        public MIAIAccountInfo setPrivacyLevel(String privacyLevel) {
            this.privacyLevel = Optional.of(privacyLevel);
            return this;
        }

        public Optional<String> getSourceInfo() {
            return sourceInfo;
        }

        public MIAIAccountInfo setSourceInfo(String sourceInfo) {
            this.sourceInfo = Optional.of(sourceInfo);
            return this;
        }

        /**
         * Starts all five fields EMPTY.
         */
        public MIAIAccountInfo() {
            Optional empty = Optional.EMPTY;
            accountName = empty;
            account = empty;
            info = empty;
            privacyLevel = empty;
            sourceInfo = empty;
        }
    }

    /**
     * Personal address record of five optional strings: address, info, privacy level, source info
     * and address type.
     */
    public static class MIAIAddressInfo {

        private Optional<String> address;
        private Optional<String> info;
        private Optional<String> privacyLevel;
        private Optional<String> sourceInfo;
        private Optional<String> addressType;

        public Optional<String> getAddress() {
            return address;
        }

        public MIAIAddressInfo setAddress(String address) {
            this.address = Optional.of(address);
            return this;
        }

        public Optional<String> getInfo() {
            return info;
        }

        public MIAIAddressInfo setInfo(String info) {
            this.info = Optional.of(info);
            return this;
        }

        public Optional<String> getPrivacyLevel() {
            return privacyLevel;
        }

        public MIAIAddressInfo setPrivacyLevel(String privacyLevel) {
            this.privacyLevel = Optional.of(privacyLevel);
            return this;
        }

        public Optional<String> getSourceInfo() {
            return sourceInfo;
        }

        public MIAIAddressInfo setSourceInfo(String sourceInfo) {
            this.sourceInfo = Optional.of(sourceInfo);
            return this;
        }

        public Optional<String> getAddressType() {
            return addressType;
        }

        public MIAIAddressInfo setAddressType(String addressType) {
            this.addressType = Optional.of(addressType);
            return this;
        }

        public MIAIAddressInfo() {
            Optional empty = Optional.EMPTY;
            address = empty;
            info = empty;
            privacyLevel = empty;
            sourceInfo = empty;
            addressType = empty;
        }
    }

    /**
     * Bank card record of ten optional strings, including card number, card type, security code
     * and validity times. The times are plain strings; no format is checked.
     */
    public static class MIAIBankCardInfo {

        private Optional<String> bankName;
        private Optional<String> bankAddress;
        private Optional<String> cardNumber;
        private Optional<String> cardType;
        private Optional<String> securityCode;
        private Optional<String> effectiveTime;
        private Optional<String> expiryTime;
        private Optional<String> info;
        private Optional<String> privacyLevel;
        private Optional<String> sourceInfo;

        public Optional<String> getBankName() {
            return bankName;
        }

        public MIAIBankCardInfo setBankName(String bankName) {
            this.bankName = Optional.of(bankName);
            return this;
        }

        public Optional<String> getBankAddress() {
            return bankAddress;
        }

        public MIAIBankCardInfo setBankAddress(String bankAddress) {
            this.bankAddress = Optional.of(bankAddress);
            return this;
        }

        public Optional<String> getCardNumber() {
            return cardNumber;
        }

        public MIAIBankCardInfo setCardNumber(String cardNumber) {
            this.cardNumber = Optional.of(cardNumber);
            return this;
        }

        public Optional<String> getCardType() {
            return cardType;
        }

        public MIAIBankCardInfo setCardType(String cardType) {
            this.cardType = Optional.of(cardType);
            return this;
        }

        public Optional<String> getSecurityCode() {
            return securityCode;
        }

        /**
         * Stored as a plain String inside an Optional like every other field here; this class
         * applies no masking.
         */
        public MIAIBankCardInfo setSecurityCode(String securityCode) {
            this.securityCode = Optional.of(securityCode);
            return this;
        }

        public Optional<String> getEffectiveTime() {
            return effectiveTime;
        }

        public MIAIBankCardInfo setEffectiveTime(String effectiveTime) {
            this.effectiveTime = Optional.of(effectiveTime);
            return this;
        }

        public Optional<String> getExpiryTime() {
            return expiryTime;
        }

        public MIAIBankCardInfo setExpiryTime(String expiryTime) {
            this.expiryTime = Optional.of(expiryTime);
            return this;
        }

        public Optional<String> getInfo() {
            return info;
        }

        public MIAIBankCardInfo setInfo(String info) {
            this.info = Optional.of(info);
            return this;
        }

        public Optional<String> getPrivacyLevel() {
            return privacyLevel;
        }

        public MIAIBankCardInfo setPrivacyLevel(String privacyLevel) {
            this.privacyLevel = Optional.of(privacyLevel);
            return this;
        }

        public Optional<String> getSourceInfo() {
            return sourceInfo;
        }

        public MIAIBankCardInfo setSourceInfo(String sourceInfo) {
            this.sourceInfo = Optional.of(sourceInfo);
            return this;
        }

        public MIAIBankCardInfo() {
            Optional empty = Optional.EMPTY;
            bankName = empty;
            bankAddress = empty;
            cardNumber = empty;
            cardType = empty;
            securityCode = empty;
            effectiveTime = empty;
            expiryTime = empty;
            info = empty;
            privacyLevel = empty;
            sourceInfo = empty;
        }
    }

    /**
     * Email record of five optional strings: address, info, privacy level, source info and a name.
     */
    public static class MIAIEmailInfo {

        private Optional<String> emailAddress;
        private Optional<String> info;
        private Optional<String> privacyLevel;
        private Optional<String> sourceInfo;
        private Optional<String> emailName;

        public Optional<String> getEmailAddress() {
            return emailAddress;
        }

        public MIAIEmailInfo setEmailAddress(String emailAddress) {
            this.emailAddress = Optional.of(emailAddress);
            return this;
        }

        public Optional<String> getInfo() {
            return info;
        }

        public MIAIEmailInfo setInfo(String info) {
            this.info = Optional.of(info);
            return this;
        }

        public Optional<String> getPrivacyLevel() {
            return privacyLevel;
        }

        public MIAIEmailInfo setPrivacyLevel(String privacyLevel) {
            this.privacyLevel = Optional.of(privacyLevel);
            return this;
        }

        public Optional<String> getSourceInfo() {
            return sourceInfo;
        }

        public MIAIEmailInfo setSourceInfo(String sourceInfo) {
            this.sourceInfo = Optional.of(sourceInfo);
            return this;
        }

        public Optional<String> getEmailName() {
            return emailName;
        }

        public MIAIEmailInfo setEmailName(String emailName) {
            this.emailName = Optional.of(emailName);
            return this;
        }

        public MIAIEmailInfo() {
            Optional empty = Optional.EMPTY;
            emailAddress = empty;
            info = empty;
            privacyLevel = empty;
            sourceInfo = empty;
            emailName = empty;
        }
    }

    /**
     * Identity card record of eleven optional strings; birthday and validity times are strings
     * with no format check.
     */
    public static class MIAIIDCardInfo {

        private Optional<String> gender;
        private Optional<String> nation;
        private Optional<String> birthday;
        private Optional<String> cardNumber;
        private Optional<String> cardAddress;
        private Optional<String> effectiveTime;
        private Optional<String> expiryTime;
        private Optional<String> issuingAuthority;
        private Optional<String> info;
        private Optional<String> privacyLevel;
        private Optional<String> sourceInfo;

        public Optional<String> getGender() {
            return gender;
        }

        public MIAIIDCardInfo setGender(String gender) {
            this.gender = Optional.of(gender);
            return this;
        }

        public Optional<String> getNation() {
            return nation;
        }

        public MIAIIDCardInfo setNation(String nation) {
            this.nation = Optional.of(nation);
            return this;
        }

        public Optional<String> getBirthday() {
            return birthday;
        }

        public MIAIIDCardInfo setBirthday(String birthday) {
            this.birthday = Optional.of(birthday);
            return this;
        }

        public Optional<String> getCardNumber() {
            return cardNumber;
        }

        public MIAIIDCardInfo setCardNumber(String cardNumber) {
            this.cardNumber = Optional.of(cardNumber);
            return this;
        }

        public Optional<String> getCardAddress() {
            return cardAddress;
        }

        public MIAIIDCardInfo setCardAddress(String cardAddress) {
            this.cardAddress = Optional.of(cardAddress);
            return this;
        }

        public Optional<String> getEffectiveTime() {
            return effectiveTime;
        }

        public MIAIIDCardInfo setEffectiveTime(String effectiveTime) {
            this.effectiveTime = Optional.of(effectiveTime);
            return this;
        }

        public Optional<String> getExpiryTime() {
            return expiryTime;
        }

        public MIAIIDCardInfo setExpiryTime(String expiryTime) {
            this.expiryTime = Optional.of(expiryTime);
            return this;
        }

        public Optional<String> getIssuingAuthority() {
            return issuingAuthority;
        }

        public MIAIIDCardInfo setIssuingAuthority(String issuingAuthority) {
            this.issuingAuthority = Optional.of(issuingAuthority);
            return this;
        }

        public Optional<String> getInfo() {
            return info;
        }

        public MIAIIDCardInfo setInfo(String info) {
            this.info = Optional.of(info);
            return this;
        }

        public Optional<String> getPrivacyLevel() {
            return privacyLevel;
        }

        public MIAIIDCardInfo setPrivacyLevel(String privacyLevel) {
            this.privacyLevel = Optional.of(privacyLevel);
            return this;
        }

        public Optional<String> getSourceInfo() {
            return sourceInfo;
        }

        public MIAIIDCardInfo setSourceInfo(String sourceInfo) {
            this.sourceInfo = Optional.of(sourceInfo);
            return this;
        }

        public MIAIIDCardInfo() {
            Optional empty = Optional.EMPTY;
            gender = empty;
            nation = empty;
            birthday = empty;
            cardNumber = empty;
            cardAddress = empty;
            effectiveTime = empty;
            expiryTime = empty;
            issuingAuthority = empty;
            info = empty;
            privacyLevel = empty;
            sourceInfo = empty;
        }
    }

    /**
     * Invoice record with two optional strings, company name and tax id. It lacks the info,
     * privacyLevel and sourceInfo fields the other personal records carry, and its fields are
     * initialized inline rather than in a constructor.
     */
    public static class MIAIInvoiceInfo {

        private Optional<String> invoiceCompanyName = (Optional<String>) Optional.EMPTY;
        private Optional<String> companyTaxID = (Optional<String>) Optional.EMPTY;

        public Optional<String> getInvoiceCompanyName() {
            return invoiceCompanyName;
        }

        public MIAIInvoiceInfo setInvoiceCompanyName(String invoiceCompanyName) {
            this.invoiceCompanyName = Optional.of(invoiceCompanyName);
            return this;
        }

        public Optional<String> getCompanyTaxID() {
            return companyTaxID;
        }

        public MIAIInvoiceInfo setCompanyTaxID(String companyTaxID) {
            this.companyTaxID = Optional.of(companyTaxID);
            return this;
        }
    }

    /**
     * Driving license record of ten optional strings, including license class and validity times.
     */
    public static class MIAILicenseInfo {

        private Optional<String> nationality;
        private Optional<String> gender;
        private Optional<String> cardNumber;
        private Optional<String> licenseClass;
        private Optional<String> effectiveTime;
        private Optional<String> expiryTime;
        private Optional<String> issuingAuthority;
        private Optional<String> info;
        private Optional<String> privacyLevel;
        private Optional<String> sourceInfo;

        public Optional<String> getNationality() {
            return nationality;
        }

        public MIAILicenseInfo setNationality(String nationality) {
            this.nationality = Optional.of(nationality);
            return this;
        }

        public Optional<String> getGender() {
            return gender;
        }

        public MIAILicenseInfo setGender(String gender) {
            this.gender = Optional.of(gender);
            return this;
        }

        public Optional<String> getCardNumber() {
            return cardNumber;
        }

        public MIAILicenseInfo setCardNumber(String cardNumber) {
            this.cardNumber = Optional.of(cardNumber);
            return this;
        }

        public Optional<String> getLicenseClass() {
            return licenseClass;
        }

        public MIAILicenseInfo setLicenseClass(String licenseClass) {
            this.licenseClass = Optional.of(licenseClass);
            return this;
        }

        public Optional<String> getEffectiveTime() {
            return effectiveTime;
        }

        public MIAILicenseInfo setEffectiveTime(String effectiveTime) {
            this.effectiveTime = Optional.of(effectiveTime);
            return this;
        }

        public Optional<String> getExpiryTime() {
            return expiryTime;
        }

        public MIAILicenseInfo setExpiryTime(String expiryTime) {
            this.expiryTime = Optional.of(expiryTime);
            return this;
        }

        public Optional<String> getIssuingAuthority() {
            return issuingAuthority;
        }

        public MIAILicenseInfo setIssuingAuthority(String issuingAuthority) {
            this.issuingAuthority = Optional.of(issuingAuthority);
            return this;
        }

        public Optional<String> getInfo() {
            return info;
        }

        public MIAILicenseInfo setInfo(String info) {
            this.info = Optional.of(info);
            return this;
        }

        public Optional<String> getPrivacyLevel() {
            return privacyLevel;
        }

        public MIAILicenseInfo setPrivacyLevel(String privacyLevel) {
            this.privacyLevel = Optional.of(privacyLevel);
            return this;
        }

        public Optional<String> getSourceInfo() {
            return sourceInfo;
        }

        public MIAILicenseInfo setSourceInfo(String sourceInfo) {
            this.sourceInfo = Optional.of(sourceInfo);
            return this;
        }

        public MIAILicenseInfo() {
            Optional empty = Optional.EMPTY;
            nationality = empty;
            gender = empty;
            cardNumber = empty;
            licenseClass = empty;
            effectiveTime = empty;
            expiryTime = empty;
            issuingAuthority = empty;
            info = empty;
            privacyLevel = empty;
            sourceInfo = empty;
        }
    }

    /**
     * Record for other card types: number, type, validity times, info, privacy level and source
     * info.
     */
    public static class MIAIOtherCardInfo {

        private Optional<String> cardNumber;
        private Optional<String> cardType;
        private Optional<String> effectiveTime;
        private Optional<String> expiryTime;
        private Optional<String> info;
        private Optional<String> privacyLevel;
        private Optional<String> sourceInfo;

        public Optional<String> getCardNumber() {
            return cardNumber;
        }

        public MIAIOtherCardInfo setCardNumber(String cardNumber) {
            this.cardNumber = Optional.of(cardNumber);
            return this;
        }

        public Optional<String> getCardType() {
            return cardType;
        }

        public MIAIOtherCardInfo setCardType(String cardType) {
            this.cardType = Optional.of(cardType);
            return this;
        }

        public Optional<String> getEffectiveTime() {
            return effectiveTime;
        }

        public MIAIOtherCardInfo setEffectiveTime(String effectiveTime) {
            this.effectiveTime = Optional.of(effectiveTime);
            return this;
        }

        public Optional<String> getExpiryTime() {
            return expiryTime;
        }

        public MIAIOtherCardInfo setExpiryTime(String expiryTime) {
            this.expiryTime = Optional.of(expiryTime);
            return this;
        }

        public Optional<String> getInfo() {
            return info;
        }

        public MIAIOtherCardInfo setInfo(String info) {
            this.info = Optional.of(info);
            return this;
        }

        public Optional<String> getPrivacyLevel() {
            return privacyLevel;
        }

        public MIAIOtherCardInfo setPrivacyLevel(String privacyLevel) {
            this.privacyLevel = Optional.of(privacyLevel);
            return this;
        }

        public Optional<String> getSourceInfo() {
            return sourceInfo;
        }

        public MIAIOtherCardInfo setSourceInfo(String sourceInfo) {
            this.sourceInfo = Optional.of(sourceInfo);
            return this;
        }

        public MIAIOtherCardInfo() {
            Optional empty = Optional.EMPTY;
            cardNumber = empty;
            cardType = empty;
            effectiveTime = empty;
            expiryTime = empty;
            info = empty;
            privacyLevel = empty;
            sourceInfo = empty;
        }
    }

    /**
     * Passport record of fourteen optional strings, the largest of the personal records here. It
     * shares most identity card fields, uses nationality in place of nation, and adds pinyin,
     * place of issue and place of birth.
     */
    public static class MIAIPassportInfo {

        private Optional<String> pinyin;
        private Optional<String> nationality;
        private Optional<String> gender;
        private Optional<String> birthday;
        private Optional<String> cardNumber;
        private Optional<String> cardAddress;
        private Optional<String> effectiveTime;
        private Optional<String> expiryTime;
        private Optional<String> issuingAuthority;
        private Optional<String> info;
        private Optional<String> privacyLevel;
        private Optional<String> sourceInfo;
        private Optional<String> placeofIssue;
        private Optional<String> placeofBirth;

        public Optional<String> getPinyin() {
            return pinyin;
        }

        public MIAIPassportInfo setPinyin(String pinyin) {
            this.pinyin = Optional.of(pinyin);
            return this;
        }

        public Optional<String> getNationality() {
            return nationality;
        }

        public MIAIPassportInfo setNationality(String nationality) {
            this.nationality = Optional.of(nationality);
            return this;
        }

        public Optional<String> getGender() {
            return gender;
        }

        public MIAIPassportInfo setGender(String gender) {
            this.gender = Optional.of(gender);
            return this;
        }

        public Optional<String> getBirthday() {
            return birthday;
        }

        public MIAIPassportInfo setBirthday(String birthday) {
            this.birthday = Optional.of(birthday);
            return this;
        }

        public Optional<String> getCardNumber() {
            return cardNumber;
        }

        public MIAIPassportInfo setCardNumber(String cardNumber) {
            this.cardNumber = Optional.of(cardNumber);
            return this;
        }

        public Optional<String> getCardAddress() {
            return cardAddress;
        }

        public MIAIPassportInfo setCardAddress(String cardAddress) {
            this.cardAddress = Optional.of(cardAddress);
            return this;
        }

        public Optional<String> getEffectiveTime() {
            return effectiveTime;
        }

        public MIAIPassportInfo setEffectiveTime(String effectiveTime) {
            this.effectiveTime = Optional.of(effectiveTime);
            return this;
        }

        public Optional<String> getExpiryTime() {
            return expiryTime;
        }

        public MIAIPassportInfo setExpiryTime(String expiryTime) {
            this.expiryTime = Optional.of(expiryTime);
            return this;
        }

        public Optional<String> getIssuingAuthority() {
            return issuingAuthority;
        }

        public MIAIPassportInfo setIssuingAuthority(String issuingAuthority) {
            this.issuingAuthority = Optional.of(issuingAuthority);
            return this;
        }

        public Optional<String> getInfo() {
            return info;
        }

        public MIAIPassportInfo setInfo(String info) {
            this.info = Optional.of(info);
            return this;
        }

        public Optional<String> getPrivacyLevel() {
            return privacyLevel;
        }

        public MIAIPassportInfo setPrivacyLevel(String privacyLevel) {
            this.privacyLevel = Optional.of(privacyLevel);
            return this;
        }

        public Optional<String> getSourceInfo() {
            return sourceInfo;
        }

        public MIAIPassportInfo setSourceInfo(String sourceInfo) {
            this.sourceInfo = Optional.of(sourceInfo);
            return this;
        }

        public Optional<String> getPlaceofIssue() {
            return placeofIssue;
        }

        public MIAIPassportInfo setPlaceofIssue(String placeofIssue) {
            this.placeofIssue = Optional.of(placeofIssue);
            return this;
        }

        public Optional<String> getPlaceofBirth() {
            return placeofBirth;
        }

        public MIAIPassportInfo setPlaceofBirth(String placeofBirth) {
            this.placeofBirth = Optional.of(placeofBirth);
            return this;
        }

        public MIAIPassportInfo() {
            Optional empty = Optional.EMPTY;
            pinyin = empty;
            nationality = empty;
            gender = empty;
            birthday = empty;
            cardNumber = empty;
            cardAddress = empty;
            effectiveTime = empty;
            expiryTime = empty;
            issuingAuthority = empty;
            info = empty;
            privacyLevel = empty;
            sourceInfo = empty;
            placeofIssue = empty;
            placeofBirth = empty;
        }
    }

    /**
     * Phone number record with four optional strings.
     */
    public static class MIAIPhoneNumberInfo {

        private Optional<String> mobileNumber;
        private Optional<String> info;
        private Optional<String> privacyLevel;
        private Optional<String> sourceInfo;

        public Optional<String> getMobileNumber() {
            return mobileNumber;
        }

        public MIAIPhoneNumberInfo setMobileNumber(String mobileNumber) {
            this.mobileNumber = Optional.of(mobileNumber);
            return this;
        }

        public Optional<String> getInfo() {
            return info;
        }

        public MIAIPhoneNumberInfo setInfo(String info) {
            this.info = Optional.of(info);
            return this;
        }

        public Optional<String> getPrivacyLevel() {
            return privacyLevel;
        }

        public MIAIPhoneNumberInfo setPrivacyLevel(String privacyLevel) {
            this.privacyLevel = Optional.of(privacyLevel);
            return this;
        }

        public Optional<String> getSourceInfo() {
            return sourceInfo;
        }

        public MIAIPhoneNumberInfo setSourceInfo(String sourceInfo) {
            this.sourceInfo = Optional.of(sourceInfo);
            return this;
        }

        public MIAIPhoneNumberInfo() {
            Optional empty = Optional.EMPTY;
            mobileNumber = empty;
            info = empty;
            privacyLevel = empty;
            sourceInfo = empty;
        }
    }

    /**
     * An optional resource entry. meta is an open ObjectNode, vector is a List<Float> whose
     * length is not checked, and createTime and updateTime are Longs with no unit fixed here. It
     * has no privacyLevel field.
     */
    public static class MIAIResourceItem {

        private Optional<String> name;
        private Optional<String> nickName;
        private Optional<String> relationship;
        private Optional<String> category;
        private Optional<String> secondCategory;
        private Optional<ObjectNode> meta;
        private Optional<List<Float>> vector;
        private Optional<Long> createTime;
        private Optional<Long> updateTime;

        public Optional<String> getName() {
            return name;
        }

        public MIAIResourceItem setName(String name) {
            this.name = Optional.of(name);
            return this;
        }

        public Optional<String> getNickName() {
            return nickName;
        }

        public MIAIResourceItem setNickName(String nickName) {
            this.nickName = Optional.of(nickName);
            return this;
        }

        public Optional<String> getRelationship() {
            return relationship;
        }

        public MIAIResourceItem setRelationship(String relationship) {
            this.relationship = Optional.of(relationship);
            return this;
        }

        public Optional<String> getCategory() {
            return category;
        }

        public MIAIResourceItem setCategory(String category) {
            this.category = Optional.of(category);
            return this;
        }

        public Optional<String> getSecondCategory() {
            return secondCategory;
        }

        public MIAIResourceItem setSecondCategory(String secondCategory) {
            this.secondCategory = Optional.of(secondCategory);
            return this;
        }

        public Optional<ObjectNode> getMeta() {
            return meta;
        }

        public MIAIResourceItem setMeta(ObjectNode meta) {
            this.meta = Optional.of(meta);
            return this;
        }

        public Optional<List<Float>> getVector() {
            return vector;
        }

        public MIAIResourceItem setVector(List<Float> vector) {
            this.vector = Optional.of(vector);
            return this;
        }

        public Optional<Long> getCreateTime() {
            return createTime;
        }

        @Deprecated
        public MIAIResourceItem setCreateTime(long createTime) {
            this.createTime = Optional.of(createTime);
            return this;
        }

        public MIAIResourceItem setCreateTime(Long createTime) {
            this.createTime = Optional.of(createTime);
            return this;
        }

        public Optional<Long> getUpdateTime() {
            return updateTime;
        }

        @Deprecated
        public MIAIResourceItem setUpdateTime(long updateTime) {
            this.updateTime = Optional.of(updateTime);
            return this;
        }

        public MIAIResourceItem setUpdateTime(Long updateTime) {
            this.updateTime = Optional.of(updateTime);
            return this;
        }

        /**
         * Starts all nine fields EMPTY.
         */
        public MIAIResourceItem() {
            Optional empty = Optional.EMPTY;
            name = empty;
            nickName = empty;
            relationship = empty;
            category = empty;
            secondCategory = empty;
            meta = empty;
            vector = empty;
            createTime = empty;
            updateTime = empty;
        }
    }

    /**
     * Vehicle record of seven optional strings: car number, brand, an attribute number, info,
     * privacy level, source info and car type.
     */
    public static class MIAIVehicleInfo {

        private Optional<String> carNumber;
        private Optional<String> carBrand;
        private Optional<String> attributeNumber;
        private Optional<String> info;
        private Optional<String> privacyLevel;
        private Optional<String> sourceInfo;
        private Optional<String> carType;

        public Optional<String> getCarNumber() {
            return carNumber;
        }

        public MIAIVehicleInfo setCarNumber(String carNumber) {
            this.carNumber = Optional.of(carNumber);
            return this;
        }

        public Optional<String> getCarBrand() {
            return carBrand;
        }

        public MIAIVehicleInfo setCarBrand(String carBrand) {
            this.carBrand = Optional.of(carBrand);
            return this;
        }

        public Optional<String> getAttributeNumber() {
            return attributeNumber;
        }

        public MIAIVehicleInfo setAttributeNumber(String attributeNumber) {
            this.attributeNumber = Optional.of(attributeNumber);
            return this;
        }

        public Optional<String> getInfo() {
            return info;
        }

        public MIAIVehicleInfo setInfo(String info) {
            this.info = Optional.of(info);
            return this;
        }

        public Optional<String> getPrivacyLevel() {
            return privacyLevel;
        }

        public MIAIVehicleInfo setPrivacyLevel(String privacyLevel) {
            this.privacyLevel = Optional.of(privacyLevel);
            return this;
        }

        public Optional<String> getSourceInfo() {
            return sourceInfo;
        }

        public MIAIVehicleInfo setSourceInfo(String sourceInfo) {
            this.sourceInfo = Optional.of(sourceInfo);
            return this;
        }

        public Optional<String> getCarType() {
            return carType;
        }

        public MIAIVehicleInfo setCarType(String carType) {
            this.carType = Optional.of(carType);
            return this;
        }

        public MIAIVehicleInfo() {
            Optional empty = Optional.EMPTY;
            carNumber = empty;
            carBrand = empty;
            attributeNumber = empty;
            info = empty;
            privacyLevel = empty;
            sourceInfo = empty;
            carType = empty;
        }
    }

    /**
     * Event payload with no fields; the NamespaceName annotation and the EventPayload type are all
     * it carries.
     */
    @NamespaceName(name = "MediaStreamFinished", namespace = "MultiModal")
    public static class MediaStreamFinished implements EventPayload {

    }

    /**
     * Event payload opening a media stream, with storage and encryption flags, a MediaModalName,
     * voice, video and audio configs and an end-to-end flag, all optional.
     */
    @NamespaceName(name = "MediaStreamStarted", namespace = "MultiModal")
    public static class MediaStreamStarted implements EventPayload {

        private Optional<Boolean> storage_only;
        private Optional<Boolean> need_encrypt;
        private Optional<MediaModalName> modal_name;
        private Optional<VoiceModalConfig> voice_config;
        private Optional<VideoConfig> video_config;
        private Optional<AudioConfig> audio_config;
        /**
         * Optional<Boolean> here, while MultiModalModelConfig holds its enable_e2e as a required
         * primitive boolean; the two are separate fields in separate payloads.
         */
        private Optional<Boolean> enable_e2e;

        public Optional<Boolean> isStorageOnly() {
            return storage_only;
        }

        @Deprecated
        public MediaStreamStarted setStorageOnly(boolean storage_only) {
            this.storage_only = Optional.of(storage_only);
            return this;
        }

        public MediaStreamStarted setStorageOnly(Boolean storage_only) {
            this.storage_only = Optional.of(storage_only);
            return this;
        }

        public Optional<Boolean> isNeedEncrypt() {
            return need_encrypt;
        }

        @Deprecated
        public MediaStreamStarted setNeedEncrypt(boolean need_encrypt) {
            this.need_encrypt = Optional.of(need_encrypt);
            return this;
        }

        public MediaStreamStarted setNeedEncrypt(Boolean need_encrypt) {
            this.need_encrypt = Optional.of(need_encrypt);
            return this;
        }

        public Optional<MediaModalName> getModalName() {
            return modal_name;
        }

        public MediaStreamStarted setModalName(MediaModalName modal_name) {
            this.modal_name = Optional.of(modal_name);
            return this;
        }

        public Optional<VoiceModalConfig> getVoiceConfig() {
            return voice_config;
        }

        public MediaStreamStarted setVoiceConfig(VoiceModalConfig voice_config) {
            this.voice_config = Optional.of(voice_config);
            return this;
        }

        public Optional<VideoConfig> getVideoConfig() {
            return video_config;
        }

        public MediaStreamStarted setVideoConfig(VideoConfig video_config) {
            this.video_config = Optional.of(video_config);
            return this;
        }

        public Optional<AudioConfig> getAudioConfig() {
            return audio_config;
        }

        public MediaStreamStarted setAudioConfig(AudioConfig audio_config) {
            this.audio_config = Optional.of(audio_config);
            return this;
        }

        public Optional<Boolean> isEnableE2e() {
            return enable_e2e;
        }

        @Deprecated
        public MediaStreamStarted setEnableE2e(boolean enable_e2e) {
            this.enable_e2e = Optional.of(enable_e2e);
            return this;
        }

        public MediaStreamStarted setEnableE2e(Boolean enable_e2e) {
            this.enable_e2e = Optional.of(enable_e2e);
            return this;
        }

        public MediaStreamStarted() {
            Optional empty = Optional.EMPTY;
            storage_only = empty;
            need_encrypt = empty;
            modal_name = empty;
            voice_config = empty;
            video_config = empty;
            audio_config = empty;
            enable_e2e = empty;
        }

    }

    /**
     * Context payload listing resources by kind: one ResourceInfo list each for documents, images,
     * notes, recordings and messages, plus an orders list of ResourceType and a UseAiMemoryScene.
     */
    @NamespaceName(name = "MultiModalContext", namespace = "MultiModal")
    public static class MultiModalContext implements ContextPayload {

        private Optional<List<ResourceInfo>> doc_infos;
        private Optional<List<ResourceInfo>> image_infos;
        private Optional<List<ResourceInfo>> note_infos;
        private Optional<List<ResourceInfo>> recording_infos;
        private Optional<List<ResourceInfo>> message_infos;
        /**
         * orders is independent of the five lists: it can name a kind whose list is EMPTY, repeat
         * a kind, or leave one out, and no setter checks it against them.
         */
        private Optional<List<ResourceType>> orders;
        private Optional<UseAiMemoryScene> scene;

        public Optional<List<ResourceInfo>> getDocInfos() {
            return doc_infos;
        }

        public MultiModalContext setDocInfos(List<ResourceInfo> doc_infos) {
            this.doc_infos = Optional.of(doc_infos);
            return this;
        }

        public Optional<List<ResourceInfo>> getImageInfos() {
            return image_infos;
        }

        public MultiModalContext setImageInfos(List<ResourceInfo> image_infos) {
            this.image_infos = Optional.of(image_infos);
            return this;
        }

        public Optional<List<ResourceInfo>> getNoteInfos() {
            return note_infos;
        }

        public MultiModalContext setNoteInfos(List<ResourceInfo> note_infos) {
            this.note_infos = Optional.of(note_infos);
            return this;
        }

        public Optional<List<ResourceInfo>> getRecordingInfos() {
            return recording_infos;
        }

        public MultiModalContext setRecordingInfos(List<ResourceInfo> recording_infos) {
            this.recording_infos = Optional.of(recording_infos);
            return this;
        }

        public Optional<List<ResourceInfo>> getMessageInfos() {
            return message_infos;
        }

        public MultiModalContext setMessageInfos(List<ResourceInfo> message_infos) {
            this.message_infos = Optional.of(message_infos);
            return this;
        }

        public Optional<List<ResourceType>> getOrders() {
            return orders;
        }

        public MultiModalContext setOrders(List<ResourceType> orders) {
            this.orders = Optional.of(orders);
            return this;
        }

        public Optional<UseAiMemoryScene> getScene() {
            return scene;
        }

        public MultiModalContext setScene(UseAiMemoryScene scene) {
            this.scene = Optional.of(scene);
            return this;
        }

        /**
         * Starts all seven fields EMPTY; declared after the accessors.
         */
        public MultiModalContext() {
            Optional empty = Optional.EMPTY;
            doc_infos = empty;
            image_infos = empty;
            note_infos = empty;
            recording_infos = empty;
            message_infos = empty;
            orders = empty;
            scene = empty;
        }
    }

    /**
     * Context payload describing current multimodal state: car seat, driver info, a suggestion
     * flag, the current image, a document, text, an image id, and image-generation params and
     * scene.
     */
    @NamespaceName(name = "MultiModalState", namespace = "MultiModal")
    public static class MultiModalState implements ContextPayload {

        private Optional<CarSeatInfo> car_seat;
        private Optional<DriverInfo> driver_info;
        private Optional<Boolean> is_from_suggestion;
        /**
         * image_info holds a full ImageInfo while image_id is a separate String; nothing keeps
         * image_id equal to the image id inside image_info.
         */
        private Optional<ImageInfo> image_info;
        private Optional<DocInfo> doc_info;
        private Optional<String> text_info;
        private Optional<String> image_id;
        /**
         * ObjectNode with no schema fixed here, paired with generate_image_scene by name only.
         */
        private Optional<ObjectNode> generate_image_params;
        private Optional<MultiModalContentScene> generate_image_scene;

        public Optional<CarSeatInfo> getCarSeat() {
            return car_seat;
        }

        public MultiModalState setCarSeat(CarSeatInfo car_seat) {
            this.car_seat = Optional.of(car_seat);
            return this;
        }

        public Optional<DriverInfo> getDriverInfo() {
            return driver_info;
        }

        public MultiModalState setDriverInfo(DriverInfo driver_info) {
            this.driver_info = Optional.of(driver_info);
            return this;
        }

        public Optional<Boolean> isFromSuggestion() {
            return is_from_suggestion;
        }

        @Deprecated
        public MultiModalState setIsFromSuggestion(boolean is_from_suggestion) {
            this.is_from_suggestion = Optional.of(is_from_suggestion);
            return this;
        }

        public MultiModalState setIsFromSuggestion(Boolean is_from_suggestion) {
            this.is_from_suggestion = Optional.of(is_from_suggestion);
            return this;
        }

        public Optional<ImageInfo> getImageInfo() {
            return image_info;
        }

        public MultiModalState setImageInfo(ImageInfo image_info) {
            this.image_info = Optional.of(image_info);
            return this;
        }

        public Optional<DocInfo> getDocInfo() {
            return doc_info;
        }

        public MultiModalState setDocInfo(DocInfo doc_info) {
            this.doc_info = Optional.of(doc_info);
            return this;
        }

        public Optional<String> getTextInfo() {
            return text_info;
        }

        public MultiModalState setTextInfo(String text_info) {
            this.text_info = Optional.of(text_info);
            return this;
        }

        public Optional<String> getImageId() {
            return image_id;
        }

        public MultiModalState setImageId(String image_id) {
            this.image_id = Optional.of(image_id);
            return this;
        }

        public Optional<ObjectNode> getGenerateImageParams() {
            return generate_image_params;
        }

        public MultiModalState setGenerateImageParams(ObjectNode generate_image_params) {
            this.generate_image_params = Optional.of(generate_image_params);
            return this;
        }

        public Optional<MultiModalContentScene> getGenerateImageScene() {
            return generate_image_scene;
        }

        public MultiModalState setGenerateImageScene(MultiModalContentScene generate_image_scene) {
            this.generate_image_scene = Optional.of(generate_image_scene);
            return this;
        }

        public MultiModalState() {
            Optional empty = Optional.EMPTY;
            car_seat = empty;
            driver_info = empty;
            is_from_suggestion = empty;
            image_info = empty;
            doc_info = empty;
            text_info = empty;
            image_id = empty;
            generate_image_params = empty;
            generate_image_scene = empty;
        }
    }

    /**
     * Descriptor of one multimodal item: id, title, tag, image task, content scene, two flags,
     * image resource type, image list, circle selection and open ObjectNode params.
     * MultiModalParam wraps it together with a ResourceType.
     */
    public static class MultiModalContent {

        private Optional<String> id;
        private Optional<String> title;
        private Optional<MultiModalContentTag> tag;
        private Optional<MultiModalContentImageTask> task;
        private Optional<MultiModalContentScene> content_scene;
        private Optional<Boolean> again;
        private Optional<Boolean> is_mock_query;
        private Optional<ImageResourceType> image_resource;
        /**
         * imageInfoList uses a camel-case name among snake_case fields.
         */
        private Optional<List<ImageInfo>> imageInfoList;
        private Optional<CircleInfo> circle_info;
        private Optional<ObjectNode> params;

        public Optional<String> getId() {
            return id;
        }

        public MultiModalContent setId(String id) {
            this.id = Optional.of(id);
            return this;
        }

        public Optional<String> getTitle() {
            return title;
        }

        public MultiModalContent setTitle(String title) {
            this.title = Optional.of(title);
            return this;
        }

        public Optional<MultiModalContentTag> getTag() {
            return tag;
        }

        public MultiModalContent setTag(MultiModalContentTag tag) {
            this.tag = Optional.of(tag);
            return this;
        }

        public Optional<MultiModalContentImageTask> getTask() {
            return task;
        }

        public MultiModalContent setTask(MultiModalContentImageTask task) {
            this.task = Optional.of(task);
            return this;
        }

        public Optional<MultiModalContentScene> getContentScene() {
            return content_scene;
        }

        public MultiModalContent setContentScene(MultiModalContentScene content_scene) {
            this.content_scene = Optional.of(content_scene);
            return this;
        }

        public Optional<Boolean> isAgain() {
            return again;
        }

        @Deprecated
        public MultiModalContent setAgain(boolean again) {
            this.again = Optional.of(again);
            return this;
        }

        public MultiModalContent setAgain(Boolean again) {
            this.again = Optional.of(again);
            return this;
        }

        public Optional<Boolean> isMockQuery() {
            return is_mock_query;
        }

        @Deprecated
        public MultiModalContent setIsMockQuery(boolean is_mock_query) {
            this.is_mock_query = Optional.of(is_mock_query);
            return this;
        }

        public MultiModalContent setIsMockQuery(Boolean is_mock_query) {
            this.is_mock_query = Optional.of(is_mock_query);
            return this;
        }

        public Optional<ImageResourceType> getImageResource() {
            return image_resource;
        }

        public MultiModalContent setImageResource(ImageResourceType image_resource) {
            this.image_resource = Optional.of(image_resource);
            return this;
        }

        public Optional<List<ImageInfo>> getImageInfoList() {
            return imageInfoList;
        }

        public MultiModalContent setImageInfoList(List<ImageInfo> imageInfoList) {
            this.imageInfoList = Optional.of(imageInfoList);
            return this;
        }

        public Optional<CircleInfo> getCircleInfo() {
            return circle_info;
        }

        public MultiModalContent setCircleInfo(CircleInfo circle_info) {
            this.circle_info = Optional.of(circle_info);
            return this;
        }

        public Optional<ObjectNode> getParams() {
            return params;
        }

        public MultiModalContent setParams(ObjectNode params) {
            this.params = Optional.of(params);
            return this;
        }

        /**
         * Starts all eleven fields EMPTY; declared after the accessors.
         */
        public MultiModalContent() {
            Optional empty = Optional.EMPTY;
            id = empty;
            title = empty;
            tag = empty;
            task = empty;
            content_scene = empty;
            again = empty;
            is_mock_query = empty;
            image_resource = empty;
            imageInfoList = empty;
            circle_info = empty;
            params = empty;
        }
    }

    /**
     * Instruction payload configuring speech input for a model: codec name, sample rate, bitrate,
     * bit depth and channel count, an RTC channel flag, and a required end-to-end flag.
     */
    @NamespaceName(name = "MultiModalModelConfig", namespace = "MultiModal")
    public static class MultiModalModelConfig implements InstructionPayload {

        private Optional<String> asr_audio_codec;
        /**
         * The audio integers have no unit or range fixed here; a sample rate of 16000 and one of 0
         * are stored alike.
         */
        private Optional<Integer> asr_audio_samplerate;
        private Optional<Integer> asr_audio_bitrate;
        private Optional<Integer> asr_audio_depth;
        private Optional<Integer> asr_audio_channels;
        private Optional<Boolean> enable_rtc_channel;
        /**
         * Primitive boolean, so a config built with the no-arg constructor reports false, the same
         * as an explicit false.
         */
        @Required
        private boolean enable_e2e;

        public MultiModalModelConfig() {
            Optional empty = Optional.EMPTY;
            asr_audio_codec = empty;
            asr_audio_samplerate = empty;
            asr_audio_bitrate = empty;
            asr_audio_depth = empty;
            asr_audio_channels = empty;
            enable_rtc_channel = empty;
        }

        public Optional<String> getAsrAudioCodec() {
            return asr_audio_codec;
        }

        public MultiModalModelConfig setAsrAudioCodec(String asr_audio_codec) {
            this.asr_audio_codec = Optional.of(asr_audio_codec);
            return this;
        }

        public Optional<Integer> getAsrAudioSamplerate() {
            return asr_audio_samplerate;
        }

        @Deprecated
        public MultiModalModelConfig setAsrAudioSamplerate(int asr_audio_samplerate) {
            this.asr_audio_samplerate = Optional.of(asr_audio_samplerate);
            return this;
        }

        public MultiModalModelConfig setAsrAudioSamplerate(Integer asr_audio_samplerate) {
            this.asr_audio_samplerate = Optional.of(asr_audio_samplerate);
            return this;
        }

        public Optional<Integer> getAsrAudioBitrate() {
            return asr_audio_bitrate;
        }

        @Deprecated
        public MultiModalModelConfig setAsrAudioBitrate(int asr_audio_bitrate) {
            this.asr_audio_bitrate = Optional.of(asr_audio_bitrate);
            return this;
        }

        public MultiModalModelConfig setAsrAudioBitrate(Integer asr_audio_bitrate) {
            this.asr_audio_bitrate = Optional.of(asr_audio_bitrate);
            return this;
        }

        public Optional<Integer> getAsrAudioDepth() {
            return asr_audio_depth;
        }

        @Deprecated
        public MultiModalModelConfig setAsrAudioDepth(int asr_audio_depth) {
            this.asr_audio_depth = Optional.of(asr_audio_depth);
            return this;
        }

        public MultiModalModelConfig setAsrAudioDepth(Integer asr_audio_depth) {
            this.asr_audio_depth = Optional.of(asr_audio_depth);
            return this;
        }

        public Optional<Integer> getAsrAudioChannels() {
            return asr_audio_channels;
        }

        @Deprecated
        public MultiModalModelConfig setAsrAudioChannels(int asr_audio_channels) {
            this.asr_audio_channels = Optional.of(asr_audio_channels);
            return this;
        }

        public MultiModalModelConfig setAsrAudioChannels(Integer asr_audio_channels) {
            this.asr_audio_channels = Optional.of(asr_audio_channels);
            return this;
        }

        public Optional<Boolean> isEnableRtcChannel() {
            return enable_rtc_channel;
        }

        @Deprecated
        public MultiModalModelConfig setEnableRtcChannel(boolean enable_rtc_channel) {
            this.enable_rtc_channel = Optional.of(enable_rtc_channel);
            return this;
        }

        public MultiModalModelConfig setEnableRtcChannel(Boolean enable_rtc_channel) {
            this.enable_rtc_channel = Optional.of(enable_rtc_channel);
            return this;
        }

        @Required
        public boolean isEnableE2e() {
            return enable_e2e;
        }

        @Required
        public MultiModalModelConfig setEnableE2e(boolean enable_e2e) {
            this.enable_e2e = enable_e2e;
            return this;
        }

        /**
         * Same EMPTY block as the no-arg constructor, then enable_e2e; both constructors need
         * updating together when a field is added.
         */
        public MultiModalModelConfig(boolean enable_e2e) {
            Optional empty = Optional.EMPTY;
            asr_audio_codec = empty;
            asr_audio_samplerate = empty;
            asr_audio_bitrate = empty;
            asr_audio_depth = empty;
            asr_audio_channels = empty;
            enable_rtc_channel = empty;
            this.enable_e2e = enable_e2e;
        }
    }

    /**
     * Code and text pair for OpenMultiModal.scenes_message; both are required, and both are null
     * under the no-arg constructor.
     */
    public static class MultiModalScenesMessage {

        @Required
        private MultiModalScenesCode code;
        @Required
        private String message;

        public MultiModalScenesMessage() {
        }

        @Required
        public MultiModalScenesCode getCode() {
            return code;
        }

        @Required
        public MultiModalScenesMessage setCode(MultiModalScenesCode code) {
            this.code = code;
            return this;
        }

        @Required
        public String getMessage() {
            return message;
        }

        @Required
        public MultiModalScenesMessage setMessage(String message) {
            this.message = message;
            return this;
        }

        public MultiModalScenesMessage(MultiModalScenesCode code, String message) {
            this.code = code;
            this.message = message;
        }

    }

    /**
     * OCR result: full text, one Paragraph and a list of OCREntity. It holds a single paragraph
     * rather than a list; that Paragraph holds the Lines, each Line its SingleChar entries, with
     * Location boxes on both lines and characters.
     */
    public static class OCR {

        private Optional<String> total_text;
        private Optional<Paragraph> paragraph;
        /**
         * Entities sit apart from the paragraph tree; nothing links an entity's content to a line
         * or character.
         */
        private Optional<List<OCREntity>> entities;

        public Optional<String> getTotalText() {
            return total_text;
        }

        public OCR setTotalText(String total_text) {
            this.total_text = Optional.of(total_text);
            return this;
        }

        public Optional<Paragraph> getParagraph() {
            return paragraph;
        }

        public OCR setParagraph(Paragraph paragraph) {
            this.paragraph = Optional.of(paragraph);
            return this;
        }

        public Optional<List<OCREntity>> getEntities() {
            return entities;
        }

        public OCR setEntities(List<OCREntity> entities) {
            this.entities = Optional.of(entities);
            return this;
        }

        /**
         * Starts the three fields EMPTY; declared after the accessors.
         */
        public OCR() {
            Optional empty = Optional.EMPTY;
            total_text = empty;
            paragraph = empty;
            entities = empty;
        }
    }

    /**
     * Typed text found by OCR: a required OCREntityType and content string.
     */
    public static class OCREntity {

        @Required
        private OCREntityType entity_type;
        @Required
        private String content;

        public OCREntity() {
        }

        @Required
        public OCREntityType getEntityType() {
            return entity_type;
        }

        @Required
        public OCREntity setEntityType(OCREntityType entity_type) {
            this.entity_type = entity_type;
            return this;
        }

        @Required
        public String getContent() {
            return content;
        }

        @Required
        public OCREntity setContent(String content) {
            this.content = content;
            return this;
        }

        public OCREntity(OCREntityType entity_type, String content) {
            this.entity_type = entity_type;
            this.content = content;
        }

    }

    /**
     * Paragraph text and its Lines. Both fields are initialized inline and the class declares no
     * constructor, so the default constructor leaves them EMPTY.
     */
    public static class Paragraph {

        private Optional<String> paragraph_text = (Optional<String>) Optional.EMPTY;
        private Optional<List<Line>> lines = (Optional<List<Line>>) Optional.EMPTY;

        public Optional<String> getParagraphText() {
            return paragraph_text;
        }

        public Paragraph setParagraphText(String paragraph_text) {
            this.paragraph_text = Optional.of(paragraph_text);
            return this;
        }

        public Optional<List<Line>> getLines() {
            return lines;
        }

        public Paragraph setLines(List<Line> lines) {
            this.lines = Optional.of(lines);
            return this;
        }
    }

    /**
     * One OCR line: text, id, confidence, Location and its characters.
     */
    public static class Line {

        private Optional<String> line_text;
        private Optional<Integer> line_id;
        /**
         * Float with no range fixed here; 0.5 and 50 are both stored as given.
         */
        private Optional<Float> line_confidence;
        private Optional<Location> location;
        private Optional<List<SingleChar>> character;

        public Optional<String> getLineText() {
            return line_text;
        }

        public Line setLineText(String line_text) {
            this.line_text = Optional.of(line_text);
            return this;
        }

        public Optional<Integer> getLineId() {
            return line_id;
        }

        @Deprecated
        public Line setLineId(int line_id) {
            this.line_id = Optional.of(line_id);
            return this;
        }

        public Line setLineId(Integer line_id) {
            this.line_id = Optional.of(line_id);
            return this;
        }

        public Optional<Float> getLineConfidence() {
            return line_confidence;
        }

        /**
         * A float literal such as 0.9f binds here. A double literal such as 0.9 matches neither
         * overload without a cast, because Java does not narrow double to float for method
         * arguments.
         */
        @Deprecated
        public Line setLineConfidence(float line_confidence) {
            this.line_confidence = Optional.of(line_confidence);
            return this;
        }

        public Line setLineConfidence(Float line_confidence) {
            this.line_confidence = Optional.of(line_confidence);
            return this;
        }

        public Optional<Location> getLocation() {
            return location;
        }

        public Line setLocation(Location location) {
            this.location = Optional.of(location);
            return this;
        }

        public Optional<List<SingleChar>> getCharacter() {
            return character;
        }

        public Line setCharacter(List<SingleChar> character) {
            this.character = Optional.of(character);
            return this;
        }

        public Line() {
            Optional empty = Optional.EMPTY;
            line_text = empty;
            line_id = empty;
            line_confidence = empty;
            location = empty;
            character = empty;
        }
    }

    /**
     * Two lists of Floats, poly and box; their lengths and coordinate order are not checked here.
     */
    public static class Location {

        private Optional<List<Float>> poly = (Optional<List<Float>>) Optional.EMPTY;
        private Optional<List<Float>> box = (Optional<List<Float>>) Optional.EMPTY;

        public Optional<List<Float>> getBox() {
            return box;
        }

        public Location setBox(List<Float> box) {
            this.box = Optional.of(box);
            return this;
        }

        public Optional<List<Float>> getPoly() {
            return poly;
        }

        public Location setPoly(List<Float> poly) {
            this.poly = Optional.of(poly);
            return this;
        }
    }

    /**
     * Instruction payload to open a resource: an optional index, a ResourceType and a list of
     * MultiModalScenesMessage.
     */
    @NamespaceName(name = "OpenMultiModal", namespace = "MultiModal")
    public static class OpenMultiModal implements InstructionPayload {

        /**
         * Integer index with no bounds applied here; index 0 is a present value, distinct from
         * EMPTY.
         */
        private Optional<Integer> index;
        private Optional<ResourceType> resource_type;
        private Optional<List<MultiModalScenesMessage>> scenes_message;

        public Optional<Integer> getIndex() {
            return index;
        }

        @Deprecated
        public OpenMultiModal setIndex(int index) {
            this.index = Optional.of(index);
            return this;
        }

        public OpenMultiModal setIndex(Integer index) {
            this.index = Optional.of(index);
            return this;
        }

        public Optional<ResourceType> getResourceType() {
            return resource_type;
        }

        public OpenMultiModal setResourceType(ResourceType resource_type) {
            this.resource_type = Optional.of(resource_type);
            return this;
        }

        public Optional<List<MultiModalScenesMessage>> getScenesMessage() {
            return scenes_message;
        }

        public OpenMultiModal setScenesMessage(List<MultiModalScenesMessage> scenes_message) {
            this.scenes_message = Optional.of(scenes_message);
            return this;
        }

        public OpenMultiModal() {
            Optional empty = Optional.EMPTY;
            index = empty;
            resource_type = empty;
            scenes_message = empty;
        }
    }

    /**
     * Instruction payload answering a personal-data request: optional reference items and a
     * definite flag, and a required has_result boolean.
     */
    @NamespaceName(name = "PersonalData", namespace = "MultiModal")
    public static class PersonalData implements InstructionPayload {

        private Optional<List<RefItem>> ref_items = (Optional<List<RefItem>>) Optional.EMPTY;
        private Optional<Boolean> is_definite = (Optional<Boolean>) Optional.EMPTY;
        /**
         * has_result is primitive, so PersonalData() reports false until set, while
         * PersonalData(true) sets it at construction. The two optional fields are EMPTY in both
         * cases through their inline initializers.
         */
        @Required
        private boolean has_result;

        public PersonalData() {
        }

        public Optional<List<RefItem>> getRefItems() {
            return ref_items;
        }

        public PersonalData setRefItems(List<RefItem> ref_items) {
            this.ref_items = Optional.of(ref_items);
            return this;
        }

        public Optional<Boolean> isDefinite() {
            return is_definite;
        }

        @Deprecated
        public PersonalData setIsDefinite(boolean is_definite) {
            this.is_definite = Optional.of(is_definite);
            return this;
        }

        public PersonalData setIsDefinite(Boolean is_definite) {
            this.is_definite = Optional.of(is_definite);
            return this;
        }

        @Required
        public boolean isHasResult() {
            return has_result;
        }

        @Required
        public PersonalData setHasResult(boolean has_result) {
            this.has_result = has_result;
            return this;
        }

        public PersonalData(boolean has_result) {
            this.has_result = has_result;
        }
    }

    /**
     * Context payload with ResourceInfo entries and ParkingLotInfo entries, both initialized
     * inline.
     */
    @NamespaceName(name = "PersonalDataContext", namespace = "MultiModal")
    public static class PersonalDataContext implements ContextPayload {

        private Optional<List<ResourceInfo>> infos = (Optional<List<ResourceInfo>>) Optional.EMPTY;
        private Optional<List<ParkingLotInfo>> parking_infos = (Optional<List<ParkingLotInfo>>) Optional.EMPTY;

        public Optional<List<ResourceInfo>> getInfos() {
            return infos;
        }

        public PersonalDataContext setInfos(List<ResourceInfo> infos) {
            this.infos = Optional.of(infos);
            return this;
        }

        public Optional<List<ParkingLotInfo>> getParkingInfos() {
            return parking_infos;
        }

        public PersonalDataContext setParkingInfos(List<ParkingLotInfo> parking_infos) {
            this.parking_infos = Optional.of(parking_infos);
            return this;
        }
    }

    /**
     * Event payload for a personal-data search: a query, an intent flag, two resource strings, a
     * scene and an L4 flag, plus the deprecated resource_infos list.
     */
    @NamespaceName(name = "PersonalDataSearch", namespace = "MultiModal")
    public static class PersonalDataSearch implements EventPayload {

        /**
         * Deprecated, yet still set EMPTY by the constructor and exposed through deprecated
         * accessors, so older callers keep compiling with warnings.
         */
        @Deprecated
        private Optional<List<ResourceInfo>> resource_infos;
        private Optional<String> query;
        private Optional<Boolean> is_personal_search_intent;
        /**
         * The two resource fields are plain Strings; one is named as encrypted, and this class
         * neither encrypts nor decrypts anything.
         */
        private Optional<String> xiaoai_resources;
        private Optional<UseAiMemoryScene> scene;
        private Optional<Boolean> l4_tag;
        private Optional<String> encrypted_miai_resources;

        @Deprecated
        public Optional<List<ResourceInfo>> getResourceInfos() {
            return resource_infos;
        }

        @Deprecated
        public PersonalDataSearch setResourceInfos(List<ResourceInfo> resource_infos) {
            this.resource_infos = Optional.of(resource_infos);
            return this;
        }

        public Optional<String> getQuery() {
            return query;
        }

        public PersonalDataSearch setQuery(String query) {
            this.query = Optional.of(query);
            return this;
        }

        public Optional<Boolean> isPersonalSearchIntent() {
            return is_personal_search_intent;
        }

        @Deprecated
        public PersonalDataSearch setIsPersonalSearchIntent(boolean is_personal_search_intent) {
            this.is_personal_search_intent = Optional.of(is_personal_search_intent);
            return this;
        }

        public PersonalDataSearch setIsPersonalSearchIntent(Boolean is_personal_search_intent) {
            this.is_personal_search_intent = Optional.of(is_personal_search_intent);
            return this;
        }

        public Optional<String> getXiaoaiResources() {
            return xiaoai_resources;
        }

        public PersonalDataSearch setXiaoaiResources(String xiaoai_resources) {
            this.xiaoai_resources = Optional.of(xiaoai_resources);
            return this;
        }

        public Optional<UseAiMemoryScene> getScene() {
            return scene;
        }

        public PersonalDataSearch setScene(UseAiMemoryScene scene) {
            this.scene = Optional.of(scene);
            return this;
        }

        public Optional<Boolean> isL4Tag() {
            return l4_tag;
        }

        @Deprecated
        public PersonalDataSearch setL4Tag(boolean l4_tag) {
            this.l4_tag = Optional.of(l4_tag);
            return this;
        }

        public PersonalDataSearch setL4Tag(Boolean l4_tag) {
            this.l4_tag = Optional.of(l4_tag);
            return this;
        }

        public Optional<String> getEncryptedMiaiResources() {
            return encrypted_miai_resources;
        }

        public PersonalDataSearch setEncryptedMiaiResources(String encrypted_miai_resources) {
            this.encrypted_miai_resources = Optional.of(encrypted_miai_resources);
            return this;
        }

        public PersonalDataSearch() {
            Optional empty = Optional.EMPTY;
            resource_infos = empty;
            query = empty;
            is_personal_search_intent = empty;
            xiaoai_resources = empty;
            scene = empty;
            l4_tag = empty;
            encrypted_miai_resources = empty;
        }
    }

    /**
     * Event payload for personal-data understanding: a query, an intent flag and the deprecated
     * resource_infos list.
     */
    @NamespaceName(name = "PersonalDataUnderstand", namespace = "MultiModal")
    public static class PersonalDataUnderstand implements EventPayload {

        @Deprecated
        private Optional<List<ResourceInfo>> resource_infos;
        private Optional<String> query;
        private Optional<Boolean> is_personal_search_intent;

        @Deprecated
        public Optional<List<ResourceInfo>> getResourceInfos() {
            return resource_infos;
        }

        @Deprecated
        public PersonalDataUnderstand setResourceInfos(List<ResourceInfo> resource_infos) {
            this.resource_infos = Optional.of(resource_infos);
            return this;
        }

        public Optional<String> getQuery() {
            return query;
        }

        public PersonalDataUnderstand setQuery(String query) {
            this.query = Optional.of(query);
            return this;
        }

        public Optional<Boolean> isPersonalSearchIntent() {
            return is_personal_search_intent;
        }

        @Deprecated
        public PersonalDataUnderstand setIsPersonalSearchIntent(boolean is_personal_search_intent) {
            this.is_personal_search_intent = Optional.of(is_personal_search_intent);
            return this;
        }

        public PersonalDataUnderstand setIsPersonalSearchIntent(Boolean is_personal_search_intent) {
            this.is_personal_search_intent = Optional.of(is_personal_search_intent);
            return this;
        }

        public PersonalDataUnderstand() {
            Optional empty = Optional.EMPTY;
            resource_infos = empty;
            query = empty;
            is_personal_search_intent = empty;
        }
    }

    /**
     * Reference item inside PersonalData: title, type, contents, resource id, category and second
     * category, all optional strings.
     */
    public static class RefItem {

        private Optional<String> title;
        private Optional<String> type;
        private Optional<String> contents;
        private Optional<String> resource_id;
        private Optional<String> category;
        private Optional<String> second_category;

        public Optional<String> getTitle() {
            return title;
        }

        public RefItem setTitle(String title) {
            this.title = Optional.of(title);
            return this;
        }

        public Optional<String> getType() {
            return type;
        }

        public RefItem setType(String type) {
            this.type = Optional.of(type);
            return this;
        }

        public Optional<String> getContents() {
            return contents;
        }

        public RefItem setContents(String contents) {
            this.contents = Optional.of(contents);
            return this;
        }

        public Optional<String> getResourceId() {
            return resource_id;
        }

        public RefItem setResourceId(String resource_id) {
            this.resource_id = Optional.of(resource_id);
            return this;
        }

        public Optional<String> getCategory() {
            return category;
        }

        public RefItem setCategory(String category) {
            this.category = Optional.of(category);
            return this;
        }

        public Optional<String> getSecondCategory() {
            return second_category;
        }

        public RefItem setSecondCategory(String second_category) {
            this.second_category = Optional.of(second_category);
            return this;
        }

        public RefItem() {
            Optional empty = Optional.EMPTY;
            title = empty;
            type = empty;
            contents = empty;
            resource_id = empty;
            category = empty;
            second_category = empty;
        }
    }

    /**
     * Wrapper for a required CarIdentifyLocation, used as UploadMultiModal.request_car_Identify.
     */
    public static class RequestCarIdentify {

        @Required
        private CarIdentifyLocation location;

        public RequestCarIdentify() {
        }

        @Required
        public CarIdentifyLocation getLocation() {
            return location;
        }

        @Required
        public RequestCarIdentify setLocation(CarIdentifyLocation location) {
            this.location = location;
            return this;
        }

        public RequestCarIdentify(CarIdentifyLocation location) {
            this.location = location;
        }

    }

    /**
     * Wrapper for a required RobotIdentifyCameraLocation, used by
     * UploadMultiModal.request_robot_identify.
     */
    public static class RequestRobotIdentify {

        @Required
        private RobotIdentifyCameraLocation location;

        public RequestRobotIdentify() {
        }

        @Required
        public RobotIdentifyCameraLocation getLocation() {
            return location;
        }

        @Required
        public RequestRobotIdentify setLocation(RobotIdentifyCameraLocation location) {
            this.location = location;
            return this;
        }

        public RequestRobotIdentify(RobotIdentifyCameraLocation location) {
            this.location = location;
        }

    }

    /**
     * One resource entry used by MultiModalContext, PersonalDataContext and the deprecated lists
     * of the personal-data events: index, title, description, type, content chunks, resource id,
     * timestamp, highlight indexes and suffix.
     */
    public static class ResourceInfo {

        private Optional<Integer> index;
        private Optional<String> title;
        private Optional<String> desc;
        private Optional<String> type;
        private Optional<List<String>> contents;
        private Optional<String> resource_id;
        /**
         * Long with no unit or epoch fixed here.
         */
        private Optional<Long> timeStamp;
        /**
         * Highlight index lists are not checked against title or contents; an index of 5 is stored
         * even if contents has only 3 entries.
         */
        private Optional<List<Integer>> high_light_title_index;
        private Optional<List<Integer>> high_light_chunk_index;
        private Optional<String> resource_suffix;

        public Optional<Integer> getIndex() {
            return index;
        }

        @Deprecated
        public ResourceInfo setIndex(int index) {
            this.index = Optional.of(index);
            return this;
        }

        public ResourceInfo setIndex(Integer index) {
            this.index = Optional.of(index);
            return this;
        }

        public Optional<String> getTitle() {
            return title;
        }

        public ResourceInfo setTitle(String title) {
            this.title = Optional.of(title);
            return this;
        }

        public Optional<String> getDesc() {
            return desc;
        }

        public ResourceInfo setDesc(String desc) {
            this.desc = Optional.of(desc);
            return this;
        }

        public Optional<String> getType() {
            return type;
        }

        public ResourceInfo setType(String type) {
            this.type = Optional.of(type);
            return this;
        }

        public Optional<List<String>> getContents() {
            return contents;
        }

        public ResourceInfo setContents(List<String> contents) {
            this.contents = Optional.of(contents);
            return this;
        }

        public Optional<String> getResourceId() {
            return resource_id;
        }

        public ResourceInfo setResourceId(String resource_id) {
            this.resource_id = Optional.of(resource_id);
            return this;
        }

        public Optional<Long> getTimeStamp() {
            return timeStamp;
        }

        @Deprecated
        public ResourceInfo setTimeStamp(long timeStamp) {
            this.timeStamp = Optional.of(timeStamp);
            return this;
        }

        public ResourceInfo setTimeStamp(Long timeStamp) {
            this.timeStamp = Optional.of(timeStamp);
            return this;
        }

        public Optional<List<Integer>> getHighLightTitleIndex() {
            return high_light_title_index;
        }

        public ResourceInfo setHighLightTitleIndex(List<Integer> high_light_title_index) {
            this.high_light_title_index = Optional.of(high_light_title_index);
            return this;
        }

        public Optional<List<Integer>> getHighLightChunkIndex() {
            return high_light_chunk_index;
        }

        public ResourceInfo setHighLightChunkIndex(List<Integer> high_light_chunk_index) {
            this.high_light_chunk_index = Optional.of(high_light_chunk_index);
            return this;
        }

        public Optional<String> getResourceSuffix() {
            return resource_suffix;
        }

        public ResourceInfo setResourceSuffix(String resource_suffix) {
            this.resource_suffix = Optional.of(resource_suffix);
            return this;
        }

        public ResourceInfo() {
            Optional empty = Optional.EMPTY;
            index = empty;
            title = empty;
            desc = empty;
            type = empty;
            contents = empty;
            resource_id = empty;
            timeStamp = empty;
            high_light_title_index = empty;
            high_light_chunk_index = empty;
            resource_suffix = empty;
        }
    }

    /**
     * One recognized character: text, confidence and its own Location.
     */
    public static class SingleChar {

        private Optional<String> char_text;
        private Optional<Float> char_confidence;
        private Optional<Location> location;

        public Optional<String> getCharText() {
            return char_text;
        }

        public SingleChar setCharText(String char_text) {
            this.char_text = Optional.of(char_text);
            return this;
        }

        public Optional<Float> getCharConfidence() {
            return char_confidence;
        }

        /**
         * Deprecated float form; null can only arrive through the Float overload below.
         */
        @Deprecated
        public SingleChar setCharConfidence(float char_confidence) {
            this.char_confidence = Optional.of(char_confidence);
            return this;
        }

        public SingleChar setCharConfidence(Float char_confidence) {
            this.char_confidence = Optional.of(char_confidence);
            return this;
        }

        public Optional<Location> getLocation() {
            return location;
        }

        public SingleChar setLocation(Location location) {
            this.location = Optional.of(location);
            return this;
        }

        public SingleChar() {
            Optional empty = Optional.EMPTY;
            char_text = empty;
            char_confidence = empty;
            location = empty;
        }
    }

    /**
     * One identified subject: a required ImageLocation plus optional source, image id and category
     * id. It mirrors CarIdentifyItem but boxes the subject in ImageLocation instead of
     * CarIdentifyCoordinate.
     */
    public static class SubjectIdentifyItem {

        private Optional<VisionImageSource> image_source;
        private Optional<String> image_id;
        private Optional<Integer> category_id;
        @Required
        private ImageLocation identify_coordinate;

        public Optional<VisionImageSource> getImageSource() {
            return image_source;
        }

        public SubjectIdentifyItem setImageSource(VisionImageSource image_source) {
            this.image_source = Optional.of(image_source);
            return this;
        }

        public Optional<String> getImageId() {
            return image_id;
        }

        public SubjectIdentifyItem setImageId(String image_id) {
            this.image_id = Optional.of(image_id);
            return this;
        }

        public Optional<Integer> getCategoryId() {
            return category_id;
        }

        @Deprecated
        public SubjectIdentifyItem setCategoryId(int category_id) {
            this.category_id = Optional.of(category_id);
            return this;
        }

        public SubjectIdentifyItem setCategoryId(Integer category_id) {
            this.category_id = Optional.of(category_id);
            return this;
        }

        @Required
        public ImageLocation getIdentifyCoordinate() {
            return identify_coordinate;
        }

        @Required
        public SubjectIdentifyItem setIdentifyCoordinate(ImageLocation identify_coordinate) {
            this.identify_coordinate = identify_coordinate;
            return this;
        }

        /**
         * No-arg constructor declared after the accessors; it leaves identify_coordinate null.
         */
        public SubjectIdentifyItem() {
            Optional empty = Optional.EMPTY;
            image_source = empty;
            image_id = empty;
            category_id = empty;
        }

        public SubjectIdentifyItem(ImageLocation identify_coordinate) {
            Optional empty = Optional.EMPTY;
            image_source = empty;
            image_id = empty;
            category_id = empty;
            this.identify_coordinate = identify_coordinate;
        }
    }

    /**
     * Instruction payload for subject identification, parallel to CarIdentifyResult but using
     * ImageLocation and SubjectIdentifyItem and adding a list of Architecture entries.
     */
    @NamespaceName(name = "SubjectIdentifyResult", namespace = "MultiModal")
    public static class SubjectIdentifyResult implements InstructionPayload {

        private Optional<List<ImageLocation>> possible_location;
        private Optional<Boolean> is_circle_upload;
        private Optional<Boolean> is_guide;
        private Optional<String> guide_info;
        private Optional<List<Architecture>> architectures;
        private Optional<String> geo_coordinates;
        private Optional<Double> snapshot_direction;
        /**
         * Primitive int, 0 under the no-arg constructor, which cannot be told apart from a real
         * index of 0.
         */
        @Required
        private int image_index;
        @Required
        private List<SubjectIdentifyItem> item_list;

        public SubjectIdentifyResult() {
            Optional empty = Optional.EMPTY;
            possible_location = empty;
            is_circle_upload = empty;
            is_guide = empty;
            guide_info = empty;
            architectures = empty;
            geo_coordinates = empty;
            snapshot_direction = empty;
        }

        public Optional<List<ImageLocation>> getPossibleLocation() {
            return possible_location;
        }

        public SubjectIdentifyResult setPossibleLocation(List<ImageLocation> possible_location) {
            this.possible_location = Optional.of(possible_location);
            return this;
        }

        public Optional<Boolean> isCircleUpload() {
            return is_circle_upload;
        }

        @Deprecated
        public SubjectIdentifyResult setIsCircleUpload(boolean is_circle_upload) {
            this.is_circle_upload = Optional.of(is_circle_upload);
            return this;
        }

        public SubjectIdentifyResult setIsCircleUpload(Boolean is_circle_upload) {
            this.is_circle_upload = Optional.of(is_circle_upload);
            return this;
        }

        public Optional<Boolean> isGuide() {
            return is_guide;
        }

        @Deprecated
        public SubjectIdentifyResult setIsGuide(boolean is_guide) {
            this.is_guide = Optional.of(is_guide);
            return this;
        }

        public SubjectIdentifyResult setIsGuide(Boolean is_guide) {
            this.is_guide = Optional.of(is_guide);
            return this;
        }

        public Optional<String> getGuideInfo() {
            return guide_info;
        }

        public SubjectIdentifyResult setGuideInfo(String guide_info) {
            this.guide_info = Optional.of(guide_info);
            return this;
        }

        public Optional<List<Architecture>> getArchitectures() {
            return architectures;
        }

        public SubjectIdentifyResult setArchitectures(List<Architecture> architectures) {
            this.architectures = Optional.of(architectures);
            return this;
        }

        public Optional<String> getGeoCoordinates() {
            return geo_coordinates;
        }

        public SubjectIdentifyResult setGeoCoordinates(String geo_coordinates) {
            this.geo_coordinates = Optional.of(geo_coordinates);
            return this;
        }

        public Optional<Double> getSnapshotDirection() {
            return snapshot_direction;
        }

        @Deprecated
        public SubjectIdentifyResult setSnapshotDirection(double snapshot_direction) {
            this.snapshot_direction = Optional.of(snapshot_direction);
            return this;
        }

        public SubjectIdentifyResult setSnapshotDirection(Double snapshot_direction) {
            this.snapshot_direction = Optional.of(snapshot_direction);
            return this;
        }

        @Required
        public int getImageIndex() {
            return image_index;
        }

        @Required
        public SubjectIdentifyResult setImageIndex(int image_index) {
            this.image_index = image_index;
            return this;
        }

        @Required
        public List<SubjectIdentifyItem> getItemList() {
            return item_list;
        }

        @Required
        public SubjectIdentifyResult setItemList(List<SubjectIdentifyItem> item_list) {
            this.item_list = item_list;
            return this;
        }

        /**
         * Same duplicated EMPTY block as the no-arg constructor, then the two required values;
         * adding a field means editing both.
         */
        public SubjectIdentifyResult(int image_index, List<SubjectIdentifyItem> item_list) {
            Optional empty = Optional.EMPTY;
            possible_location = empty;
            is_circle_upload = empty;
            is_guide = empty;
            guide_info = empty;
            architectures = empty;
            geo_coordinates = empty;
            snapshot_direction = empty;
            this.image_index = image_index;
            this.item_list = item_list;
        }
    }

    /**
     * One switch command: a required FeatureName and enabled flag. enabled is false under the
     * no-arg constructor, the same value as an explicit false.
     */
    public static class SwitchOperation {

        @Required
        private FeatureName name;
        @Required
        private boolean enabled;

        public SwitchOperation() {
        }

        @Required
        public FeatureName getName() {
            return name;
        }

        @Required
        public SwitchOperation setName(FeatureName name) {
            this.name = name;
            return this;
        }

        @Required
        public boolean isEnabled() {
            return enabled;
        }

        @Required
        public SwitchOperation setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public SwitchOperation(FeatureName name, boolean enabled) {
            this.name = name;
            this.enabled = enabled;
        }

    }

    /**
     * Instruction payload with a required list of SwitchOperation. Entries for one FeatureName are
     * not merged, so a list holding EYE_CONTACT_WAKEUP enabled and then disabled carries both.
     */
    @NamespaceName(name = "Switch", namespace = "MultiModal")
    public static class Switch implements InstructionPayload {

        @Required
        private List<SwitchOperation> operations;

        public Switch() {
        }

        @Required
        public List<SwitchOperation> getOperations() {
            return operations;
        }

        @Required
        public Switch setOperations(List<SwitchOperation> operations) {
            this.operations = operations;
            return this;
        }

        public Switch(List<SwitchOperation> operations) {
            this.operations = operations;
        }

    }

    /**
     * Building entry inside SubjectIdentifyResult: name, type and distance, all strings. distance
     * is text, not a number, so arithmetic on it needs parsing first.
     */
    public static class Architecture {

        private Optional<String> name;
        private Optional<String> type;
        private Optional<String> distance;

        public Architecture() {
            Optional empty = Optional.EMPTY;
            name = empty;
            type = empty;
            distance = empty;
        }

        public Optional<String> getName() {
            return name;
        }

        public Architecture setName(String name) {
            this.name = Optional.of(name);
            return this;
        }

        public Optional<String> getType() {
            return type;
        }

        public Architecture setType(String type) {
            this.type = Optional.of(type);
            return this;
        }

        public Optional<String> getDistance() {
            return distance;
        }

        public Architecture setDistance(String distance) {
            this.distance = Optional.of(distance);
            return this;
        }

    }

    /**
     * Authorization state for one app type: a Common.MobileSearchQAType, a has_auth flag and an
     * Integer scope, all optional.
     */
    public static class AppAuths {

        private Optional<Common.MobileSearchQAType> app_auth_type;
        private Optional<Boolean> has_auth;
        private Optional<Integer> scope;

        public AppAuths() {
            Optional empty = Optional.EMPTY;
            app_auth_type = empty;
            has_auth = empty;
            scope = empty;
        }

        public Optional<Common.MobileSearchQAType> getAppAuthType() {
            return app_auth_type;
        }

        public AppAuths setAppAuthType(Common.MobileSearchQAType app_auth_type) {
            this.app_auth_type = Optional.of(app_auth_type);
            return this;
        }

        public Optional<Boolean> isHasAuth() {
            return has_auth;
        }

        @Deprecated
        public AppAuths setHasAuth(boolean has_auth) {
            this.has_auth = Optional.of(has_auth);
            return this;
        }

        public AppAuths setHasAuth(Boolean has_auth) {
            this.has_auth = Optional.of(has_auth);
            return this;
        }

        public Optional<Integer> getScope() {
            return scope;
        }

        @Deprecated
        public AppAuths setScope(int scope) {
            this.scope = Optional.of(scope);
            return this;
        }

        public AppAuths setScope(Integer scope) {
            this.scope = Optional.of(scope);
            return this;
        }

    }

    /**
     * Speech settings for MediaStreamStarted: ASR and TTS configs typed from Settings and an async
     * TTS audio flag.
     */
    public static class VoiceModalConfig {

        private Optional<Settings.AsrConfig> asr;
        private Optional<Settings.TtsConfig> tts;
        private Optional<Boolean> is_async_tts_audio;

        public VoiceModalConfig() {
            Optional empty = Optional.EMPTY;
            asr = empty;
            tts = empty;
            is_async_tts_audio = empty;
        }

        public Optional<Settings.AsrConfig> getAsr() {
            return asr;
        }

        public VoiceModalConfig setAsr(Settings.AsrConfig asr) {
            this.asr = Optional.of(asr);
            return this;
        }

        public Optional<Settings.TtsConfig> getTts() {
            return tts;
        }

        public VoiceModalConfig setTts(Settings.TtsConfig tts) {
            this.tts = Optional.of(tts);
            return this;
        }

        public Optional<Boolean> isAsyncTtsAudio() {
            return is_async_tts_audio;
        }

        @Deprecated
        public VoiceModalConfig setIsAsyncTtsAudio(boolean is_async_tts_audio) {
            this.is_async_tts_audio = Optional.of(is_async_tts_audio);
            return this;
        }

        public VoiceModalConfig setIsAsyncTtsAudio(Boolean is_async_tts_audio) {
            this.is_async_tts_audio = Optional.of(is_async_tts_audio);
            return this;
        }
    }

    /**
     * Event payload with no fields, marking the start of vision recognition by its type alone.
     */
    @NamespaceName(name = "VisionRecognizeStarted", namespace = "MultiModal")
    public static class VisionRecognizeStarted implements EventPayload {

    }

    /**
     * Event payload for one recognition result: a required VisionRecognizeType and optional faces,
     * gesture and images.
     */
    @NamespaceName(name = "VisionRecognizeResult", namespace = "MultiModal")
    public static class VisionRecognizeResult implements EventPayload {

        private Optional<List<FaceParam>> face_param;
        private Optional<GestureParam> gesture_param;
        private Optional<List<VisionImage>> images;
        @Required
        private VisionRecognizeType type;

        /**
         * Leaves type null while starting the three optional fields EMPTY.
         */
        public VisionRecognizeResult() {
            Optional empty = Optional.EMPTY;
            face_param = empty;
            gesture_param = empty;
            images = empty;
        }

        public Optional<List<FaceParam>> getFaceParam() {
            return face_param;
        }

        public VisionRecognizeResult setFaceParam(List<FaceParam> face_param) {
            this.face_param = Optional.of(face_param);
            return this;
        }

        public Optional<GestureParam> getGestureParam() {
            return gesture_param;
        }

        public VisionRecognizeResult setGestureParam(GestureParam gesture_param) {
            this.gesture_param = Optional.of(gesture_param);
            return this;
        }

        public Optional<List<VisionImage>> getImages() {
            return images;
        }

        public VisionRecognizeResult setImages(List<VisionImage> images) {
            this.images = Optional.of(images);
            return this;
        }

        @Required
        public VisionRecognizeType getType() {
            return type;
        }

        @Required
        public VisionRecognizeResult setType(VisionRecognizeType type) {
            this.type = type;
            return this;
        }

        /**
         * Sets type after starting the three optional fields EMPTY; the no-arg constructor does
         * the same minus type, so both need updating together.
         */
        public VisionRecognizeResult(VisionRecognizeType type) {
            Optional empty = Optional.EMPTY;
            face_param = empty;
            gesture_param = empty;
            images = empty;
            this.type = type;
        }
    }

    /**
     * Event payload with no fields, marking the end of vision recognition by its type alone.
     */
    @NamespaceName(name = "VisionRecognizeFinished", namespace = "MultiModal")
    public static class VisionRecognizeFinished implements EventPayload {

    }

    /**
     * Event payload that combines faces, gesture, human detection and images in one message, with
     * no required type; its single constructor starts all four EMPTY.
     */
    @NamespaceName(name = "VisionRecognizeAggregateResult", namespace = "MultiModal")
    public static class VisionRecognizeAggregateResult implements EventPayload {

        private Optional<List<FaceParam>> faces;
        private Optional<GestureParam> gesture;
        private Optional<HumanDetectionParam> human_detection;
        private Optional<List<VisionImage>> images;

        public VisionRecognizeAggregateResult() {
            Optional empty = Optional.EMPTY;
            faces = empty;
            gesture = empty;
            human_detection = empty;
            images = empty;
        }

        public Optional<List<FaceParam>> getFaces() {
            return faces;
        }

        public VisionRecognizeAggregateResult setFaces(List<FaceParam> faces) {
            this.faces = Optional.of(faces);
            return this;
        }

        public Optional<GestureParam> getGesture() {
            return gesture;
        }

        public VisionRecognizeAggregateResult setGesture(GestureParam gesture) {
            this.gesture = Optional.of(gesture);
            return this;
        }

        public Optional<HumanDetectionParam> getHumanDetection() {
            return human_detection;
        }

        public VisionRecognizeAggregateResult setHumanDetection(HumanDetectionParam human_detection) {
            this.human_detection = Optional.of(human_detection);
            return this;
        }

        public Optional<List<VisionImage>> getImages() {
            return images;
        }

        public VisionRecognizeAggregateResult setImages(List<VisionImage> images) {
            this.images = Optional.of(images);
            return this;
        }
    }

    /**
     * Image file reference from recognition: required file id, width and height, and an optional
     * format string and VisionImageSource.
     */
    public static class VisionImage {

        private Optional<String> format = (Optional<String>) Optional.EMPTY;
        private Optional<VisionImageSource> image_source = (Optional<VisionImageSource>) Optional.EMPTY;
        @Required
        private String file_id;
        /**
         * width and height are ints left at 0 by the no-arg constructor, so a 0 here may mean
         * unset.
         */
        @Required
        private int width;
        @Required
        private int height;

        public VisionImage() {
        }

        @Required
        public String getFileId() {
            return file_id;
        }

        @Required
        public VisionImage setFileId(String file_id) {
            this.file_id = file_id;
            return this;
        }

        public Optional<String> getFormat() {
            return format;
        }

        public VisionImage setFormat(String format) {
            this.format = Optional.of(format);
            return this;
        }

        @Required
        public int getHeight() {
            return height;
        }

        @Required
        public VisionImage setHeight(int height) {
            this.height = height;
            return this;
        }

        public Optional<VisionImageSource> getImageSource() {
            return image_source;
        }

        public VisionImage setImageSource(VisionImageSource image_source) {
            this.image_source = Optional.of(image_source);
            return this;
        }

        @Required
        public int getWidth() {
            return width;
        }

        @Required
        public VisionImage setWidth(int width) {
            this.width = width;
            return this;
        }

        /**
         * Example: new VisionImage(id, 1920, 1080) sets width 1920 and height 1080; the order is
         * width first, the reverse of the getter order above.
         */
        public VisionImage(String file_id, int width, int height) {
            this.file_id = file_id;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Video stream settings: codec, fps, width and height, all optional. The getters run height
     * before width while the fields are declared width first.
     */
    public static class VideoConfig {

        private Optional<MediaCodecType> codec;
        private Optional<Integer> fps;
        private Optional<Integer> width;
        private Optional<Integer> height;

        public VideoConfig() {
            Optional empty = Optional.EMPTY;
            codec = empty;
            fps = empty;
            width = empty;
            height = empty;
        }

        public Optional<MediaCodecType> getCodec() {
            return codec;
        }

        public VideoConfig setCodec(MediaCodecType codec) {
            this.codec = Optional.of(codec);
            return this;
        }

        public Optional<Integer> getFps() {
            return fps;
        }

        @Deprecated
        public VideoConfig setFps(int fps) {
            this.fps = Optional.of(fps);
            return this;
        }

        public VideoConfig setFps(Integer fps) {
            this.fps = Optional.of(fps);
            return this;
        }

        public Optional<Integer> getHeight() {
            return height;
        }

        @Deprecated
        public VideoConfig setHeight(int height) {
            this.height = Optional.of(height);
            return this;
        }

        public VideoConfig setHeight(Integer height) {
            this.height = Optional.of(height);
            return this;
        }

        public Optional<Integer> getWidth() {
            return width;
        }

        @Deprecated
        public VideoConfig setWidth(int width) {
            this.width = Optional.of(width);
            return this;
        }

        public VideoConfig setWidth(Integer width) {
            this.width = Optional.of(width);
            return this;
        }
    }

    /**
     * Instruction payload with no fields, acknowledging an upload request by its type alone.
     */
    @NamespaceName(name = "UploadRequestAck", namespace = "MultiModal")
    public static class UploadRequestAck implements InstructionPayload {

    }

    /**
     * Code and text pair in UploadMultiModal.messages; both are required.
     */
    public static class UploadMultiModalMessage {

        @Required
        private UploadMultiModalMessageCode code;
        @Required
        private String message;

        public UploadMultiModalMessage() {
        }

        @Required
        public UploadMultiModalMessageCode getCode() {
            return code;
        }

        @Required
        public UploadMultiModalMessage setCode(UploadMultiModalMessageCode code) {
            this.code = code;
            return this;
        }

        @Required
        public String getMessage() {
            return message;
        }

        @Required
        public UploadMultiModalMessage setMessage(String message) {
            this.message = message;
            return this;
        }

        public UploadMultiModalMessage(UploadMultiModalMessageCode code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    /**
     * Instruction payload asking for an upload in a required UploadMultiModalScene, with sixteen
     * optional controls: car or robot identify requests, messages, index, resource type, record
     * and skip flags, quality, image id, delay, resolution, a sync flag, a pinned app name, an
     * Agent.Action and an album flag.
     */
    @NamespaceName(name = "UploadMultiModal", namespace = "MultiModal")
    public static class UploadMultiModal implements InstructionPayload {

        private Optional<RequestCarIdentify> request_car_Identify;
        private Optional<List<UploadMultiModalMessage>> messages;
        private Optional<RequestRobotIdentify> request_robot_identify;
        private Optional<Integer> index;
        private Optional<ResourceType> resource_type;
        private Optional<Boolean> store_record;
        private Optional<Boolean> skip_ocr;
        private Optional<ImageQuality> image_quality;
        private Optional<String> image_id;
        private Optional<Boolean> skip_cartoon;
        /**
         * delay_time is a Long with no unit fixed here.
         */
        private Optional<Long> delay_time;
        private Optional<ImageResolution> image_resolution;
        private Optional<Boolean> is_syn;
        private Optional<String> pin_app_name;
        private Optional<Agent.Action> action;
        private Optional<Boolean> need_to_add_album;
        /**
         * Required scene; the no-arg constructor leaves it null and the one-argument constructor
         * sets it.
         */
        @Required
        private UploadMultiModalScene scene;

        public UploadMultiModal() {
            Optional empty = Optional.EMPTY;
            request_car_Identify = empty;
            messages = empty;
            request_robot_identify = empty;
            index = empty;
            resource_type = empty;
            store_record = empty;
            skip_ocr = empty;
            image_quality = empty;
            image_id = empty;
            skip_cartoon = empty;
            delay_time = empty;
            image_resolution = empty;
            is_syn = empty;
            pin_app_name = empty;
            action = empty;
            need_to_add_album = empty;
        }

        /**
         * Accessors here are not in field order; the fields, the no-arg constructor and the
         * one-argument constructor all list them in the same order.
         */
        public Optional<Agent.Action> getAction() {
            return action;
        }

        public UploadMultiModal setAction(Agent.Action action) {
            this.action = Optional.of(action);
            return this;
        }

        public Optional<Long> getDelayTime() {
            return delay_time;
        }

        @Deprecated
        public UploadMultiModal setDelayTime(long delay_time) {
            this.delay_time = Optional.of(delay_time);
            return this;
        }

        public UploadMultiModal setDelayTime(Long delay_time) {
            this.delay_time = Optional.of(delay_time);
            return this;
        }

        public Optional<String> getImageId() {
            return image_id;
        }

        public UploadMultiModal setImageId(String image_id) {
            this.image_id = Optional.of(image_id);
            return this;
        }

        public Optional<ImageQuality> getImageQuality() {
            return image_quality;
        }

        public UploadMultiModal setImageQuality(ImageQuality image_quality) {
            this.image_quality = Optional.of(image_quality);
            return this;
        }

        public Optional<ImageResolution> getImageResolution() {
            return image_resolution;
        }

        public UploadMultiModal setImageResolution(ImageResolution image_resolution) {
            this.image_resolution = Optional.of(image_resolution);
            return this;
        }

        public Optional<Integer> getIndex() {
            return index;
        }

        @Deprecated
        public UploadMultiModal setIndex(int index) {
            this.index = Optional.of(index);
            return this;
        }

        public UploadMultiModal setIndex(Integer index) {
            this.index = Optional.of(index);
            return this;
        }

        public Optional<List<UploadMultiModalMessage>> getMessages() {
            return messages;
        }

        public UploadMultiModal setMessages(List<UploadMultiModalMessage> messages) {
            this.messages = Optional.of(messages);
            return this;
        }

        public Optional<String> getPinAppName() {
            return pin_app_name;
        }

        public UploadMultiModal setPinAppName(String pin_app_name) {
            this.pin_app_name = Optional.of(pin_app_name);
            return this;
        }

        public Optional<RequestCarIdentify> getRequestCarIdentify() {
            return request_car_Identify;
        }

        public UploadMultiModal setRequestCarIdentify(RequestCarIdentify request_car_Identify) {
            this.request_car_Identify = Optional.of(request_car_Identify);
            return this;
        }

        public Optional<RequestRobotIdentify> getRequestRobotIdentify() {
            return request_robot_identify;
        }

        public UploadMultiModal setRequestRobotIdentify(RequestRobotIdentify request_robot_identify) {
            this.request_robot_identify = Optional.of(request_robot_identify);
            return this;
        }

        public Optional<ResourceType> getResourceType() {
            return resource_type;
        }

        public UploadMultiModal setResourceType(ResourceType resource_type) {
            this.resource_type = Optional.of(resource_type);
            return this;
        }

        @Required
        public UploadMultiModalScene getScene() {
            return scene;
        }

        @Required
        public UploadMultiModal setScene(UploadMultiModalScene scene) {
            this.scene = scene;
            return this;
        }

        public Optional<Boolean> isNeedToAddAlbum() {
            return need_to_add_album;
        }

        @Deprecated
        public UploadMultiModal setNeedToAddAlbum(boolean need_to_add_album) {
            this.need_to_add_album = Optional.of(need_to_add_album);
            return this;
        }

        public UploadMultiModal setNeedToAddAlbum(Boolean need_to_add_album) {
            this.need_to_add_album = Optional.of(need_to_add_album);
            return this;
        }

        public Optional<Boolean> isSkipCartoon() {
            return skip_cartoon;
        }

        @Deprecated
        public UploadMultiModal setSkipCartoon(boolean skip_cartoon) {
            this.skip_cartoon = Optional.of(skip_cartoon);
            return this;
        }

        public UploadMultiModal setSkipCartoon(Boolean skip_cartoon) {
            this.skip_cartoon = Optional.of(skip_cartoon);
            return this;
        }

        public Optional<Boolean> isSkipOcr() {
            return skip_ocr;
        }

        @Deprecated
        public UploadMultiModal setSkipOcr(boolean skip_ocr) {
            this.skip_ocr = Optional.of(skip_ocr);
            return this;
        }

        public UploadMultiModal setSkipOcr(Boolean skip_ocr) {
            this.skip_ocr = Optional.of(skip_ocr);
            return this;
        }

        public Optional<Boolean> isStoreRecord() {
            return store_record;
        }

        @Deprecated
        public UploadMultiModal setStoreRecord(boolean store_record) {
            this.store_record = Optional.of(store_record);
            return this;
        }

        public UploadMultiModal setStoreRecord(Boolean store_record) {
            this.store_record = Optional.of(store_record);
            return this;
        }

        public Optional<Boolean> isSyn() {
            return is_syn;
        }

        @Deprecated
        public UploadMultiModal setIsSyn(boolean is_syn) {
            this.is_syn = Optional.of(is_syn);
            return this;
        }

        public UploadMultiModal setIsSyn(Boolean is_syn) {
            this.is_syn = Optional.of(is_syn);
            return this;
        }

        /**
         * Duplicates the sixteen EMPTY assignments of the no-arg constructor before setting scene,
         * so a new optional field has to be added in both places.
         */
        public UploadMultiModal(UploadMultiModalScene scene) {
            Optional empty = Optional.EMPTY;
            request_car_Identify = empty;
            messages = empty;
            request_robot_identify = empty;
            index = empty;
            resource_type = empty;
            store_record = empty;
            skip_ocr = empty;
            image_quality = empty;
            image_id = empty;
            skip_cartoon = empty;
            delay_time = empty;
            image_resolution = empty;
            is_syn = empty;
            pin_app_name = empty;
            action = empty;
            need_to_add_album = empty;
            this.scene = scene;
        }
    }

    /**
     * Instruction payload carrying a required UIState; the no-arg constructor leaves it null.
     */
    @NamespaceName(name = "UITips", namespace = "MultiModal")
    public static class UITips implements InstructionPayload {

        @Required
        private UIState type;

        public UITips() {
        }

        @Required
        public UIState getType() {
            return type;
        }

        @Required
        public UITips setType(UIState type) {
            this.type = type;
            return this;
        }

        public UITips(UIState type) {
            this.type = type;
        }
    }

    /**
     * Source and destination language strings for ImageUnderstand, both initialized inline.
     */
    public static class TranslationParam {

        private Optional<String> src_language = (Optional<String>) Optional.EMPTY;
        private Optional<String> dest_language = (Optional<String>) Optional.EMPTY;

        public Optional<String> getDestLanguage() {
            return dest_language;
        }

        public TranslationParam setDestLanguage(String dest_language) {
            this.dest_language = Optional.of(dest_language);
            return this;
        }

        public Optional<String> getSrcLanguage() {
            return src_language;
        }

        public TranslationParam setSrcLanguage(String src_language) {
            this.src_language = Optional.of(src_language);
            return this;
        }
    }

    /**
     * Parking photo record with thirteen optional values: picture type, key string, photo time,
     * stitch status, download URL, hash and size of the original, description, keywords, parking
     * spot, latitude, longitude and a code.
     */
    public static class ParkingLotInfo {

        private Optional<String> picture_type;
        private Optional<String> secret_key;
        /**
         * photo_time and origin_size are Longs with no unit fixed here.
         */
        private Optional<Long> photo_time;
        private Optional<Integer> picture_stitch_status;
        private Optional<String> download_url;
        private Optional<String> origin_hash;
        private Optional<Long> origin_size;
        private Optional<String> ai_desc;
        private Optional<List<String>> keywords;
        private Optional<String> parking_spot;
        /**
         * latitude and longitude are independent Doubles with no range check; one may be present
         * without the other.
         */
        private Optional<Double> latitude;
        private Optional<Double> longitude;
        private Optional<Integer> code;

        public ParkingLotInfo() {
            Optional empty = Optional.EMPTY;
            picture_type = empty;
            secret_key = empty;
            photo_time = empty;
            picture_stitch_status = empty;
            download_url = empty;
            origin_hash = empty;
            origin_size = empty;
            ai_desc = empty;
            keywords = empty;
            parking_spot = empty;
            latitude = empty;
            longitude = empty;
            code = empty;
        }

        public Optional<String> getAiDesc() {
            return ai_desc;
        }

        public ParkingLotInfo setAiDesc(String ai_desc) {
            this.ai_desc = Optional.of(ai_desc);
            return this;
        }

        public Optional<Integer> getCode() {
            return code;
        }

        @Deprecated
        public ParkingLotInfo setCode(int code) {
            this.code = Optional.of(code);
            return this;
        }

        public ParkingLotInfo setCode(Integer code) {
            this.code = Optional.of(code);
            return this;
        }

        public Optional<String> getDownloadUrl() {
            return download_url;
        }

        public ParkingLotInfo setDownloadUrl(String download_url) {
            this.download_url = Optional.of(download_url);
            return this;
        }

        public Optional<List<String>> getKeywords() {
            return keywords;
        }

        public ParkingLotInfo setKeywords(List<String> keywords) {
            this.keywords = Optional.of(keywords);
            return this;
        }

        public Optional<Double> getLatitude() {
            return latitude;
        }

        @Deprecated
        public ParkingLotInfo setLatitude(double latitude) {
            this.latitude = Optional.of(latitude);
            return this;
        }

        public ParkingLotInfo setLatitude(Double latitude) {
            this.latitude = Optional.of(latitude);
            return this;
        }

        public Optional<Double> getLongitude() {
            return longitude;
        }

        @Deprecated
        public ParkingLotInfo setLongitude(double longitude) {
            this.longitude = Optional.of(longitude);
            return this;
        }

        public ParkingLotInfo setLongitude(Double longitude) {
            this.longitude = Optional.of(longitude);
            return this;
        }

        public Optional<String> getOriginHash() {
            return origin_hash;
        }

        public ParkingLotInfo setOriginHash(String origin_hash) {
            this.origin_hash = Optional.of(origin_hash);
            return this;
        }

        public Optional<Long> getOriginSize() {
            return origin_size;
        }

        @Deprecated
        public ParkingLotInfo setOriginSize(long origin_size) {
            this.origin_size = Optional.of(origin_size);
            return this;
        }

        public ParkingLotInfo setOriginSize(Long origin_size) {
            this.origin_size = Optional.of(origin_size);
            return this;
        }

        public Optional<String> getParkingSpot() {
            return parking_spot;
        }

        public ParkingLotInfo setParkingSpot(String parking_spot) {
            this.parking_spot = Optional.of(parking_spot);
            return this;
        }

        public Optional<Long> getPhotoTime() {
            return photo_time;
        }

        @Deprecated
        public ParkingLotInfo setPhotoTime(long photo_time) {
            this.photo_time = Optional.of(photo_time);
            return this;
        }

        public ParkingLotInfo setPhotoTime(Long photo_time) {
            this.photo_time = Optional.of(photo_time);
            return this;
        }

        public Optional<Integer> getPictureStitchStatus() {
            return picture_stitch_status;
        }

        @Deprecated
        public ParkingLotInfo setPictureStitchStatus(int picture_stitch_status) {
            this.picture_stitch_status = Optional.of(picture_stitch_status);
            return this;
        }

        public ParkingLotInfo setPictureStitchStatus(Integer picture_stitch_status) {
            this.picture_stitch_status = Optional.of(picture_stitch_status);
            return this;
        }

        public Optional<String> getPictureType() {
            return picture_type;
        }

        public ParkingLotInfo setPictureType(String picture_type) {
            this.picture_type = Optional.of(picture_type);
            return this;
        }

        public Optional<String> getSecretKey() {
            return secret_key;
        }

        public ParkingLotInfo setSecretKey(String secret_key) {
            this.secret_key = Optional.of(secret_key);
            return this;
        }
    }

    /**
     * Pairs a ResourceType with a MultiModalContent, both initialized inline to EMPTY; nothing
     * checks that they agree.
     */
    public static class MultiModalParam {

        private Optional<ResourceType> resource_type = (Optional<ResourceType>) Optional.EMPTY;
        private Optional<MultiModalContent> multi_modal_content = (Optional<MultiModalContent>) Optional.EMPTY;

        public Optional<MultiModalContent> getMultiModalContent() {
            return multi_modal_content;
        }

        public MultiModalParam setMultiModalContent(MultiModalContent multi_modal_content) {
            this.multi_modal_content = Optional.of(multi_modal_content);
            return this;
        }

        public Optional<ResourceType> getResourceType() {
            return resource_type;
        }

        public MultiModalParam setResourceType(ResourceType resource_type) {
            this.resource_type = Optional.of(resource_type);
            return this;
        }
    }

    /**
     * Translation settings inside ImageRequest: target and source languages, an
     * ImageTranslateSubAction and a task id.
     */
    public static class ImageTranslateParam {

        private Optional<String> target_language;
        private Optional<String> source_language;
        private Optional<ImageTranslateSubAction> sub_action;
        private Optional<String> task_id;

        public ImageTranslateParam() {
            Optional empty = Optional.EMPTY;
            target_language = empty;
            source_language = empty;
            sub_action = empty;
            task_id = empty;
        }

        public Optional<String> getSourceLanguage() {
            return source_language;
        }

        public ImageTranslateParam setSourceLanguage(String source_language) {
            this.source_language = Optional.of(source_language);
            return this;
        }

        public Optional<ImageTranslateSubAction> getSubAction() {
            return sub_action;
        }

        public ImageTranslateParam setSubAction(ImageTranslateSubAction sub_action) {
            this.sub_action = Optional.of(sub_action);
            return this;
        }

        public Optional<String> getTargetLanguage() {
            return target_language;
        }

        public ImageTranslateParam setTargetLanguage(String target_language) {
            this.target_language = Optional.of(target_language);
            return this;
        }

        public Optional<String> getTaskId() {
            return task_id;
        }

        public ImageTranslateParam setTaskId(String task_id) {
            this.task_id = Optional.of(task_id);
            return this;
        }
    }

    /**
     * Required width and height ints. new ImageResolution(1280, 720) gives width 1280 and height
     * 720, and the no-arg constructor leaves both 0.
     */
    public static class ImageResolution {

        @Required
        private int width;
        @Required
        private int height;

        public ImageResolution() {
        }

        @Required
        public int getHeight() {
            return height;
        }

        @Required
        public ImageResolution setHeight(int height) {
            this.height = height;
            return this;
        }

        @Required
        public int getWidth() {
            return width;
        }

        @Required
        public ImageResolution setWidth(int width) {
            this.width = width;
            return this;
        }

        public ImageResolution(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Driver state in MultiModalState: phone-holding position and gaze area, each optional and
     * initialized inline.
     */
    public static class DriverInfo {

        private Optional<DriverHoldPhoneInfo> hold_phone_position = (Optional<DriverHoldPhoneInfo>) Optional.EMPTY;
        private Optional<DriverGazeAreaInfo> gaze_area = (Optional<DriverGazeAreaInfo>) Optional.EMPTY;

        public Optional<DriverGazeAreaInfo> getGazeArea() {
            return gaze_area;
        }

        public DriverInfo setGazeArea(DriverGazeAreaInfo gaze_area) {
            this.gaze_area = Optional.of(gaze_area);
            return this;
        }

        public Optional<DriverHoldPhoneInfo> getHoldPhonePosition() {
            return hold_phone_position;
        }

        public DriverInfo setHoldPhonePosition(DriverHoldPhoneInfo hold_phone_position) {
            this.hold_phone_position = Optional.of(hold_phone_position);
            return this;
        }
    }

    /**
     * Required position and confidence int; confidence has no range fixed here.
     */
    public static class DriverHoldPhoneInfo {

        @Required
        private DriverHoldPhonePosition position;
        @Required
        private int confidence;

        public DriverHoldPhoneInfo() {
        }

        @Required
        public int getConfidence() {
            return confidence;
        }

        @Required
        public DriverHoldPhoneInfo setConfidence(int confidence) {
            this.confidence = confidence;
            return this;
        }

        @Required
        public DriverHoldPhonePosition getPosition() {
            return position;
        }

        @Required
        public DriverHoldPhoneInfo setPosition(DriverHoldPhonePosition position) {
            this.position = position;
            return this;
        }

        public DriverHoldPhoneInfo(DriverHoldPhonePosition position, int confidence) {
            this.position = position;
            this.confidence = confidence;
        }
    }

    /**
     * Required gaze zone and confidence int, the same shape as DriverHoldPhoneInfo.
     */
    public static class DriverGazeAreaInfo {

        @Required
        private DriverGazeArea gaze_area;
        @Required
        private int confidence;

        public DriverGazeAreaInfo() {
        }

        @Required
        public int getConfidence() {
            return confidence;
        }

        @Required
        public DriverGazeAreaInfo setConfidence(int confidence) {
            this.confidence = confidence;
            return this;
        }

        @Required
        public DriverGazeArea getGazeArea() {
            return gaze_area;
        }

        @Required
        public DriverGazeAreaInfo setGazeArea(DriverGazeArea gaze_area) {
            this.gaze_area = gaze_area;
            return this;
        }

        public DriverGazeAreaInfo(DriverGazeArea gaze_area, int confidence) {
            this.gaze_area = gaze_area;
            this.confidence = confidence;
        }
    }

    /**
     * Document reference in MultiModalState: id, DocType and upload request id.
     */
    public static class DocInfo {

        private Optional<String> doc_id;
        private Optional<DocType> doc_type;
        private Optional<String> upload_request_id;

        public DocInfo() {
            Optional empty = Optional.EMPTY;
            doc_id = empty;
            doc_type = empty;
            upload_request_id = empty;
        }

        public Optional<String> getDocId() {
            return doc_id;
        }

        public DocInfo setDocId(String doc_id) {
            this.doc_id = Optional.of(doc_id);
            return this;
        }

        public Optional<DocType> getDocType() {
            return doc_type;
        }

        public DocInfo setDocType(DocType doc_type) {
            this.doc_type = Optional.of(doc_type);
            return this;
        }

        public Optional<String> getUploadRequestId() {
            return upload_request_id;
        }

        public DocInfo setUploadRequestId(String upload_request_id) {
            this.upload_request_id = Optional.of(upload_request_id);
            return this;
        }
    }

    /**
     * Circled region inside ImageUnderstand and MultiModalContent: source, ImageLocation box and
     * an ancestor request id.
     */
    public static class CircleInfo {

        private Optional<VisionImageSource> image_source;
        private Optional<ImageLocation> image_location;
        private Optional<String> ancestor_request_id;

        public CircleInfo() {
            Optional empty = Optional.EMPTY;
            image_source = empty;
            image_location = empty;
            ancestor_request_id = empty;
        }

        public Optional<String> getAncestorRequestId() {
            return ancestor_request_id;
        }

        public CircleInfo setAncestorRequestId(String ancestor_request_id) {
            this.ancestor_request_id = Optional.of(ancestor_request_id);
            return this;
        }

        public Optional<ImageLocation> getImageLocation() {
            return image_location;
        }

        public CircleInfo setImageLocation(ImageLocation image_location) {
            this.image_location = Optional.of(image_location);
            return this;
        }

        public Optional<VisionImageSource> getImageSource() {
            return image_source;
        }

        public CircleInfo setImageSource(VisionImageSource image_source) {
            this.image_source = Optional.of(image_source);
            return this;
        }
    }

    /**
     * Required AutoController.Position and CarSeatStatus for one seat; MultiModalState holds one
     * of these, not a list.
     */
    public static class CarSeatInfo {

        @Required
        private AutoController.Position position;
        @Required
        private CarSeatStatus seat_status;

        public CarSeatInfo() {
        }

        @Required
        public AutoController.Position getPosition() {
            return position;
        }

        @Required
        public CarSeatInfo setPosition(AutoController.Position position) {
            this.position = position;
            return this;
        }

        @Required
        public CarSeatStatus getSeatStatus() {
            return seat_status;
        }

        @Required
        public CarSeatInfo setSeatStatus(CarSeatStatus seat_status) {
            this.seat_status = seat_status;
            return this;
        }

        public CarSeatInfo(AutoController.Position position, CarSeatStatus seat_status) {
            this.position = position;
            this.seat_status = seat_status;
        }
    }

    /**
     * Audio stream settings: codec, sample rate and channel count. The getters run channel, codec,
     * sample rate, a different order from the fields.
     */
    public static class AudioConfig {

        private Optional<MediaCodecType> codec;
        private Optional<Integer> sample_rate;
        private Optional<Integer> channel;

        public AudioConfig() {
            Optional empty = Optional.EMPTY;
            codec = empty;
            sample_rate = empty;
            channel = empty;
        }

        public Optional<Integer> getChannel() {
            return channel;
        }

        @Deprecated
        public AudioConfig setChannel(int channel) {
            this.channel = Optional.of(channel);
            return this;
        }

        public AudioConfig setChannel(Integer channel) {
            this.channel = Optional.of(channel);
            return this;
        }

        public Optional<MediaCodecType> getCodec() {
            return codec;
        }

        public AudioConfig setCodec(MediaCodecType codec) {
            this.codec = Optional.of(codec);
            return this;
        }

        public Optional<Integer> getSampleRate() {
            return sample_rate;
        }

        @Deprecated
        public AudioConfig setSampleRate(int sample_rate) {
            this.sample_rate = Optional.of(sample_rate);
            return this;
        }

        public AudioConfig setSampleRate(Integer sample_rate) {
            this.sample_rate = Optional.of(sample_rate);
            return this;
        }
    }
}
