/*
 * Process-wide holder of the active note source, which is a FloatNoteSource created together with
 * the singleton.
 */
package com.miui.floatwindow.feature.note;

public class NoteDataDepository {

    /**
     * Volatile plus double-checked locking in getInstance ensures only one instance is built and
     * other threads see it fully constructed.
     */
    private static volatile NoteDataDepository mInstance;
    private INoteSource mCurrentDataSource;

    public static NoteDataDepository getInstance() {
        if (mInstance == null) {
            synchronized (NoteDataDepository.class) {
                if (mInstance == null) {
                    mInstance = new NoteDataDepository();
                }
            }
        }
        return mInstance;
    }

    private NoteDataDepository() {
        mCurrentDataSource = new FloatNoteSource();

    }

    public INoteSource getDataSource() {
        return mCurrentDataSource;
    }
}
