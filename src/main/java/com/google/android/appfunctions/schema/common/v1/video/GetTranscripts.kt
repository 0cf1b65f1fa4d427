package com.google.android.appfunctions.schema.common.v1.video

import com.google.android.appfunctions.AppFunctionContext

/**
 * Get the [Transcript] for the given transcript id.
 *
 * @param transcriptIds A list of transcript ids
 * @return a list of [Transcript]s. (camelCase name: `getTranscripts`)
 */
public interface GetTranscripts {
  /**
   * The signature does not tie the size or order of the result to transcriptIds.
   */
  public suspend fun getTranscripts(
    appFunctionContext: AppFunctionContext,
    transcriptIds: List<String>,
  ): List<Transcript>
}
