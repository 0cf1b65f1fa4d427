/*
 * Builds the app's shared objects once per process and hands them to screens and services through
 * the entry-point methods they call. Settings, router, lite detector, database and consent manager
 * are made lazily under this component's lock, while repositories are made fresh on each request
 * over the one shared DAO. The activity-retained, activity and fragment components each keep only
 * a reference to this singleton and read its objects through it. No component keeps the activity,
 * fragment or saved state its builder is given.
 */
package di;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.room.Room;

import com.miui.notes.notesui.feature.note.presentation.settings.SettingsFragment;
import com.miui.notes.storage.AppDatabase;
import com.miui.notes.storage.LegacyAlarmEntryPoint;
import com.miui.notes.storage.dao.NoteDao;
import com.miui.notes.storage.di.BackupEntryPoint;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponent;
import agentic.AiAgenticDb;
import al.AlarmEntryPoint;
import agentic.AiAgenticDbClearEntryPoint;
import device.LiteDeviceDetector;
import domain.DomainNoteRepository;
import com.miui.notes.notesui.feature.note.presentation.detail.DeeplinkVoiceNoteActivity;
import prefs.NoteSettings;
import routing.DefaultHostRouter;
import routing.HostRouter;

/**
 * NoteApp's singleton Hilt component, written out by hand since no Hilt code generation runs in this
 * build (the tree's Hilt_* classes and entry points stand as source). NoteApp hands it out from
 * generatedComponent(); Hilt's managers build the activity-retained, activity, fragment and view-model
 * components below from it for the screens with Hilt_* base classes. Each component implements the
 * entry points and injectors that those classes cast it to, and provides what the screens' @Inject
 * members ask for.
 */
public final class SingletonComponentImpl implements GeneratedComponent,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        FragmentGetContextFix.FragmentGetContextFixEntryPoint, AiAgenticDbClearEntryPoint,
        LegacyAlarmEntryPoint, BackupEntryPoint, AlarmEntryPoint, pe.ApplicationComponent,
        com.miui.notes.notesui.feature.audio.provider.RecordingCommandProvider.ProviderEntryPoint,
        com.miui.notes.notesui.feature.audio.notification.NotesRecordingForegroundService.RecordingEntryPoint {
    private final Context mContext;
    /**
     * Each of these stays null until its synchronized accessor first runs, and that accessor
     * returns the same instance from then on.
     */
    private NoteSettings mNoteSettings;
    private HostRouter mHostRouter;
    private LiteDeviceDetector mLiteDeviceDetector;
    private AppDatabase mAppDatabase;
    private qj.CtaStateManager mCtaStateManager;
    /**
     * Made eagerly, so every caller of audioDiscardTracker() shares this one tracker from the
     * start.
     */
    private final recording.AudioDiscardTracker mAudioDiscardTracker = new recording.AudioDiscardTracker();
    /**
     * With no replay and no extra buffer, an event emitted while nobody collects is dropped, emit
     * suspends until every current collector has taken it, and a late collector sees no earlier
     * event.
     */
    private final kotlinx.coroutines.flow.MutableSharedFlow<event.RecordingControlEvent> mRecordingControlEventBus =
            kotlinx.coroutines.flow.SharedFlowKt.MutableSharedFlow(0, 0, kotlinx.coroutines.channels.BufferOverflow.SUSPEND);

    public SingletonComponentImpl(Context context) {
        // Only the application context is kept, so this long-lived component holds no activity
        // that created it.
        mContext = context.getApplicationContext();
    }

    /**
     * All synchronized accessors lock this same component, so a caller here waits while another
     * thread is still building the database in appDatabase().
     */
    synchronized NoteSettings noteSettings() {
        if (mNoteSettings == null) {
            mNoteSettings = new NoteSettings(mContext);
        }
        return mNoteSettings;
    }

    synchronized HostRouter hostRouter() {
        if (mHostRouter == null) {
            mHostRouter = new DefaultHostRouter();
        }
        return mHostRouter;
    }

    synchronized LiteDeviceDetector liteDeviceDetector() {
        if (mLiteDeviceDetector == null) {
            mLiteDeviceDetector = new LiteDeviceDetector();
        }
        return mLiteDeviceDetector;
    }

    /** The notes database, built as StorageModule.provideAppDatabase builds it. */
    @Override
    public synchronized AppDatabase appDatabase() {
        if (mAppDatabase == null) {
            // Multi-instance invalidation lets writes to this file from another database instance,
            // including one in another process, refresh this instance's observed queries.
            mAppDatabase = Room.databaseBuilder(mContext, AppDatabase.class, "ai_agentic_db")
                    .enableMultiInstanceInvalidation()
                    .build();
        }
        return mAppDatabase;
    }

    @Override
    public NoteDao noteDao() {
        // Goes through appDatabase(), so the first DAO request is what opens the database.
        return appDatabase().noteDao();
    }

    @Override
    public DomainNoteRepository domainNoteRepository() {
        // Not cached: every call wraps the shared DAO in a new repository.
        return new DomainNoteRepository(noteDao());
    }

    @Override
    public vi.RecordingStateHolder recordingStateHolder() {
        // The holder is a process-wide object, and it is attached to the application context on
        // every request before it is returned.
        vi.RecordingStateHolder.INSTANCE.attach(mContext);
        return vi.RecordingStateHolder.INSTANCE;
    }

    @Override
    public synchronized qj.CtaStateManager ctaStateManager() {
        if (mCtaStateManager == null) {
            mCtaStateManager = new qj.CtaStateManager(mContext);
        }
        return mCtaStateManager;
    }

    @Override
    public Provider<pe.CloudFeature> getCloudFeatureProvider() {
        // The constructor reference makes each get() return a new CloudFeature instead of a shared
        // one.
        return pe.CloudFeature::new;
    }

    /** The recording service's pause and stop events, for the screens that control a recording. */
    public kotlinx.coroutines.flow.MutableSharedFlow<event.RecordingControlEvent> recordingControlEventBus() {
        return mRecordingControlEventBus;
    }

    public recording.AudioDiscardTracker audioDiscardTracker() {
        return mAudioDiscardTracker;
    }

    /** Makes the note of a recording that was started without one. */
    public Provider<repository.NoteRepository> getCreateAudioNoteUseCaseProvider() {
        // The method reference defers the work: a new repository is built on each get(), not when
        // the provider is handed out.
        return this::audioNoteRepository;
    }

    public repository.NoteRepository audioNoteRepository() {
        return new repository.NoteRepository(mContext, noteDao());
    }

    public repository.AudioSummaryRepository audioSummaryRepository() {
        return new repository.AudioSummaryRepository();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        // The holder is dropped, so the retained component knows nothing of saved state, and each
        // build() gives a new component over this singleton.
        return new ActivityRetainedComponentBuilder() {
            @Override
            public ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder holder) {
                return this;
            }

            @Override
            public ActivityRetainedComponent build() {
                return new ActivityRetainedCImpl(SingletonComponentImpl.this);
            }
        };
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
        // No module binds @DisableFragmentGetContextFix.
        return Collections.emptySet();
    }

    @Override
    public AiAgenticDb aiAgenticDb() {
        // The handle opens the database only when it is invoked, and Room's clearAllTables refuses
        // to run on the main thread, so the caller must invoke it from a background thread.
        return () -> appDatabase().clearAllTables();
    }

    /** Lives as long as the activity across configuration changes. */
    static final class ActivityRetainedCImpl implements ActivityRetainedComponent, GeneratedComponent,
            ActivityComponentManager.ActivityComponentBuilderEntryPoint,
            HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {
        /**
         * Shared with the activity components this one builds, so all levels read the same
         * singleton objects.
         */
        final SingletonComponentImpl singleton;
        /**
         * One lifecycle per retained component, returned to Hilt for listeners that must outlive a
         * configuration change.
         */
        private final RetainedLifecycleImpl mLifecycle = new RetainedLifecycleImpl();

        ActivityRetainedCImpl(SingletonComponentImpl singleton) {
            this.singleton = singleton;
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            return new ActivityComponentBuilder() {
                @Override
                public ActivityComponentBuilder activity(Activity activity) {
                    // The activity is ignored; the activity component gets nothing but the
                    // singleton.
                    return this;
                }

                @Override
                public ActivityComponent build() {
                    return new ActivityCImpl(singleton);
                }
            };
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return mLifecycle;
        }
    }

    static final class ActivityCImpl implements ActivityComponent, GeneratedComponent,
            FragmentComponentManager.FragmentComponentBuilderEntryPoint,
            DefaultViewModelFactories.ActivityEntryPoint, noteinjection.DeeplinkVoiceNoteActivityInjector {
        final SingletonComponentImpl singleton;

        ActivityCImpl(SingletonComponentImpl singleton) {
            this.singleton = singleton;
        }

        @Override
        public void injectDeeplinkVoiceNoteActivity(DeeplinkVoiceNoteActivity activity) {
            // Reads the outer private context directly and gives each injected activity its own
            // repository over the shared DAO.
            activity.setVoiceNoteStore(new repository.NoteRepository(singleton.mContext, singleton.noteDao()));
        }

        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            return new FragmentComponentBuilder() {
                @Override
                public FragmentComponentBuilder fragment(Fragment fragment) {
                    // The fragment is ignored, as the activity is above.
                    return this;
                }

                @Override
                public FragmentComponent build() {
                    return new FragmentCImpl(singleton);
                }
            };
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // A new factory is built on each call, from the static helper that needs nothing from
            // this component.
            return viewModelFactories();
        }
    }

    static final class FragmentCImpl implements FragmentComponent, GeneratedComponent,
            DefaultViewModelFactories.FragmentEntryPoint,
            settingsfragmentinjection.SettingsFragmentEntryPoint, historycomponent.ChatHistoryEntryPoint {
        final SingletonComponentImpl singleton;

        FragmentCImpl(SingletonComponentImpl singleton) {
            this.singleton = singleton;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return viewModelFactories();
        }

        @Override
        public void injectSettingsFragment(SettingsFragment fragment) {
            // The three setters receive shared singletons, so every settings fragment sees the
            // same settings, router and detector.
            fragment.setNoteSettings(singleton.noteSettings());
            // The fragment's feature manager is the shared HostRouter.
            fragment.setFeatureManager(singleton.hostRouter());
            fragment.setLiteDeviceDetector(singleton.liteDeviceDetector());
        }
    }

    /** No view model of the app is a @HiltViewModel, so the view-model component binds none. */
    static final class ViewModelCImpl implements ViewModelComponent, GeneratedComponent,
            HiltViewModelFactory.ViewModelFactoriesEntryPoint {
        @Override
        public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
            // With an empty map no class resolves to a Hilt view model here.
            return Collections.emptyMap();
        }

        @Override
        public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
            return Collections.emptyMap();
        }
    }

    /**
     * The empty map of Hilt view-model classes means Hilt's factory finds none of its own and
     * hands every view model to the default factory of the activity or fragment.
     */
    static DefaultViewModelFactories.InternalFactoryFactory viewModelFactories() {
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
                Collections.<Class<?>, Boolean>emptyMap(), new ViewModelComponentBuilder() {
                    @Override
                    public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
                        return this;
                    }

                    @Override
                    public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle lifecycle) {
                        return this;
                    }

                    @Override
                    public ViewModelComponent build() {
                        // The saved-state handle and lifecycle given above are dropped; this
                        // component holds no state.
                        return new ViewModelCImpl();
                    }
                });
    }
}
