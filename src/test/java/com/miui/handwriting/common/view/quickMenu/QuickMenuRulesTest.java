package com.miui.handwriting.common.view.quickMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import com.miui.handwriting.common.view.quickMenu.animationManager.ActionEnum;
import com.miui.handwriting.common.view.quickMenu.animationManager.ActionEvent;
import com.miui.handwriting.common.view.quickMenu.animationManager.StateEnum;
import com.miui.handwriting.common.view.quickMenu.animationManager.StateMachine;
import com.miui.handwriting.common.view.quickMenu.animationManager.onEventFinished;
import com.miui.handwriting.common.view.quickMenu.base.ArcArea;
import com.miui.handwriting.common.view.quickMenu.utils.PolarUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuickMenuRulesTest {

    @Test
    public void touchCountsOnlyBetweenTheArcsInnerAndOuterRadius() {
        // Straight below the centre is 90 degrees; the arc spans it once its angles are adjusted.
        ArcArea arc = new ArcArea(40f, 60f, 150f, 210f, new PointF(0f, 0f));
        assertTrue(PolarUtils.INSTANCE.isTouchInArc(0f, 50f, arc));
        assertFalse(PolarUtils.INSTANCE.isTouchInArc(0f, 20f, arc));
        assertFalse(PolarUtils.INSTANCE.isTouchInArc(0f, 80f, arc));
    }

    @Test
    public void stateChangesBeforeAPreTransactionEventAndAfterAPostTransactionEventFinishes() {
        StateMachine machine = new StateMachine(StateEnum.CLOSED);
        StateEnum[] seenByOpen = new StateEnum[1];
        onEventFinished[] pending = new onEventFinished[1];
        machine.addStateTransaction().source(StateEnum.CLOSED).trigger(ActionEnum.OPEN)
                .to(StateEnum.OPEN_ANIMATING).preTransaction()
                .doAction(new ActionEvent() {
                    @Override
                    public void handle(onEventFinished callback) {
                        seenByOpen[0] = machine.getCurrentState();
                    }
                });
        machine.addStateTransaction().source(StateEnum.OPEN_ANIMATING).trigger(ActionEnum.ANIMATION_FINISH)
                .to(StateEnum.OPENED)
                .doAction(new ActionEvent() {
                    @Override
                    public void handle(onEventFinished callback) {
                        pending[0] = callback;
                    }
                });

        machine.transaction(ActionEnum.CLOSE);
        assertEquals(StateEnum.CLOSED, machine.getCurrentState());
        machine.transaction(ActionEnum.OPEN);
        assertEquals(StateEnum.OPEN_ANIMATING, seenByOpen[0]);
        machine.transaction(ActionEnum.ANIMATION_FINISH);
        assertEquals(StateEnum.OPEN_ANIMATING, machine.getCurrentState());
        pending[0].run();
        assertEquals(StateEnum.OPENED, machine.getCurrentState());
    }
}
