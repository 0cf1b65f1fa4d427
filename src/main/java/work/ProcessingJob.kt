package work

/** The note processing (import and generation) that runs in this process; the import screen holds it. */
class ProcessingJob
