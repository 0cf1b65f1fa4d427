/*
 * Lets a navigator-side component take part in responsive layout: implementers supply a column
 * entity strategy state and a subject, and each layout dispatch is forwarded straight to
 * onResponsiveLayout, which does nothing by default.
 */
package miuix.navigator.app;

import android.content.res.Configuration;

import responsivestate.ColumnEntityStrategy;
import responsivestate.ResponsiveScreenInfo;

import responsive.ColumnDataStrategy;

public interface NavigatorResponsiveProvider<T> extends ColumnDataStrategy {

    ColumnEntityStrategy getResponsiveState();

    @Override
    T getResponsiveSubject();

    @Override
    default void dispatchResponsiveLayout(Configuration hostSubjectConfig, ResponsiveScreenInfo hostSubjectState, boolean isForceRequest) {
        onResponsiveLayout(hostSubjectConfig, hostSubjectState, isForceRequest);
    }

    @Override
    default void onResponsiveLayout(Configuration hostSubjectConfig, ResponsiveScreenInfo hostSubjectState, boolean isForceRequest) {
        return;
    }
}
