/*
 * Draws the QR login instructions. QrLoginContent shows a logo painter, a title and two numbered
 * steps, and BulletItem draws each step as a badge beside a title and a value text. Both functions
 * first fold their arguments into a dirty bit set. They skip their body when no slot reports a
 * change and restartComposer.k() allows it; otherwise they open nested groups, emit children and
 * close the groups in reverse. Each then registers, with the scope from m(), an object that calls
 * the same function again. Step two's text and color follow isExpired.
 */
package unnamed;

import androidx.compose.ui.text.font.r;

import noice.app.R;
import noice.app.ui.utils.ComposeUtilsKt;

public abstract class QrLoginContent {

    /**
     * Arguments occupy three-bit slots of changed and dirty in order: modifier 0xe, number 0x70,
     * title 0x380, value 0x1c00, valueColor 0xe000, onValueClick 0x70000. The defaults bits 1, 2,
     * 4, 8, 0x10 and 0x20 mark the same arguments as not supplied. Only modifier and valueColor
     * get fallbacks, Tp1.V and the highlight color.
     */
    public static final void BulletItem(Tp1 modifier, int number, String title, String value, long valueColor,
            Py0 onValueClick, TN composer, int changed, int defaults) {
        int dirty = changed;
        // The key -1335723350 is the same one passed to VN.X below.
        TN restartComposer = composer.j(-1335723350);
        int modifierDefault = defaults & 1;
        Tp1 currentModifier;
        // A defaulted argument gets 0b011 in its slot (6 for modifier) without consulting the
        // composer. A slot the caller already filled is kept as given. Otherwise the comparison
        // picks 4 when T returned true, or 2.
        if (modifierDefault != 0) {
            dirty = changed | 6;
            currentModifier = modifier;
        } else if ((changed & 0xe) == 0) {
            currentModifier = modifier;
            dirty = (restartComposer.T(modifier) ? 4 : 2) | changed;
        } else {
            currentModifier = modifier;
        }
        if ((defaults & 2) != 0) {
            dirty |= 0x30;
        } else if ((changed & 0x70) == 0) {
            dirty |= restartComposer.e(number) ? 32 : 16;
        }
        if ((defaults & 4) != 0) {
            dirty |= 0x180;
        } else if ((changed & 0x380) == 0) {
            dirty |= restartComposer.T(title) ? 256 : 128;
        }
        if ((defaults & 8) != 0) {
            dirty |= 0xc00;
        } else if ((changed & 0x1c00) == 0) {
            dirty |= restartComposer.T(value) ? 2048 : 1024;
        }
        int colorDefault = defaults & 0x10;
        if (colorDefault != 0) {
            dirty |= 0x6000;
        } else if ((0xe000 & changed) == 0) {
            // valueColor and onValueClick are compared with f(long) and D instead of T, but
            // 16384/8192 and 131072/65536 follow the same true/false encoding.
            dirty |= restartComposer.f(valueColor) ? 16384 : 8192;
        }
        if ((defaults & 0x20) != 0) {
            dirty |= 196608;
        } else if ((0x70000 & changed) == 0) {
            dirty |= restartComposer.D(onValueClick) ? 131072 : 65536;
        }
        // The mask 0x5b6db keeps bit 0 plus the lowest and highest bit of each of the six slots.
        // 74898 (0x12492) requires each slot's lowest bit set, its highest bit clear, and bit 0
        // clear. Slot values 2 (unchanged) and 6 (defaulted) pass, but 4 fails, so any argument
        // reported as changed runs the body.
        if ((0x5b6db & dirty) == 74898 && restartComposer.k()) {
            restartComposer.L();
        } else {
            // Defaults are resolved only when the body runs; on a skip, currentModifier and
            // valueColor keep the raw arguments, and the restart object captures those.
            if (modifierDefault != 0) {
                currentModifier = Tp1.V;
            }
            if (colorDefault != 0) {
                valueColor = Fonts.getHighlightColor();
            }
            if (VN.M()) {
                VN.X(-1335723350, dirty, -1, "noice.app.modules.qrlogin.component.BulletItem (QrLoginContent.kt:104)");
            }
            z5.a alignment = z5.a_4;
            z5.c centerVertically = alignment.l();
            androidx.compose.foundation.layout.a arrangement = androidx.compose.foundation.layout.a.a_4;
            Dimens dimens = Dimens.INSTANCE;
            // rowPolicy spaces its items by getBulletSpacing and aligns them with alignment.l().
            androidx.compose.foundation.layout.a.e rowArrangement = arrangement.m(dimens.getBulletSpacing());
            restartComposer.A(693286680);
            Kh1 rowPolicy = androidx.compose.foundation.layout.e.a(rowArrangement, centerVertically, restartComposer, 54);
            restartComposer.A(-1323940314);
            // These three values are read here and written onto the node below, each through its
            // own node accessor.
            R60 density = (R60) restartComposer.o(rO.e());
            C31 layoutDirection = (C31) restartComposer.o(rO.j());
            BW2 viewConfiguration = (BW2) restartComposer.o(rO.o());
            QN.a node = QN.D;
            Py0 rowFactory = node.a();
            hz0 rowContent = Z31.b(currentModifier);
            // ON.c() runs when l() is not an xg, and the body continues either way.
            if (!(restartComposer.l() instanceof xg)) {
                ON.c();
            }
            restartComposer.H();
            // g() chooses between E(rowFactory) and r(); I() follows in both cases, before the
            // node values are written.
            if (restartComposer.g()) {
                restartComposer.E(rowFactory);
            } else {
                restartComposer.r();
            }
            restartComposer.I();
            // Each HP2.c writes one value through rowUpdater: the policy with d(), density with
            // b(), direction with c() and view configuration with f().
            TN rowUpdater = HP2.a(restartComposer);
            HP2.c(rowUpdater, rowPolicy, node.d());
            HP2.c(rowUpdater, density, node.b());
            HP2.c(rowUpdater, layoutDirection, node.c());
            HP2.c(rowUpdater, viewConfiguration, node.f());
            restartComposer.d();
            rowContent.invoke(qn2.a(qn2.b(restartComposer)), restartComposer, 0);
            restartComposer.A(2058660585);
            Xa2 rowScope = Xa2.a;
            Tp1.a modifierCompanion = Tp1.V;
            Integer numberValue = number;
            long numberColor = Fonts.getPrimaryTextColor();
            r.a fontWeights = r.b;
            // dirty & 0x70 forwards the number slot unchanged because number is also CanvasBadge's
            // second argument; 0x1b6d86 fills the other slots.
            CanvasBadgeKt.CanvasBadge(modifierCompanion, numberValue, numberColor, fontWeights.c(), dimens.getBadgeSize(),
                    FontDefaults.getFontFamily(), Fonts.getBadgeColor(), 0.0F, restartComposer, dirty & 0x70 | 0x1b6d86, 128);
            restartComposer.A(-483455358);
            // The nested title/value group uses modifierCompanion, not the caller's modifier, so
            // only the outer group carries that modifier.
            Kh1 columnPolicy = androidx.compose.foundation.layout.b.a(arrangement.f(), alignment.k(), restartComposer, 0);
            restartComposer.A(-1323940314);
            R60 columnDensity = (R60) restartComposer.o(rO.e());
            C31 columnLayoutDirection = (C31) restartComposer.o(rO.j());
            BW2 columnViewConfiguration = (BW2) restartComposer.o(rO.o());
            Py0 columnFactory = node.a();
            hz0 columnContent = Z31.b(modifierCompanion);
            if (!(restartComposer.l() instanceof xg)) {
                ON.c();
            }
            restartComposer.H();
            if (restartComposer.g()) {
                restartComposer.E(columnFactory);
            } else {
                restartComposer.r();
            }
            restartComposer.I();
            TN columnUpdater = HP2.a(restartComposer);
            HP2.c(columnUpdater, columnPolicy, node.d());
            HP2.c(columnUpdater, columnDensity, node.b());
            HP2.c(columnUpdater, columnLayoutDirection, node.c());
            HP2.c(columnUpdater, columnViewConfiguration, node.f());
            restartComposer.d();
            columnContent.invoke(qn2.a(qn2.b(restartComposer)), restartComposer, 0);
            restartComposer.A(2058660585);
            yK columnScope = yK.a;
            androidx.compose.ui.text.font.f titleFont = FontDefaults.getFontFamily();
            // Title and value share one style: a default-argument m copied through m.c with a
            // DJ1(false) value.
            androidx.compose.ui.text.m titleStyle = androidx.compose.ui.text.m.c(new androidx.compose.ui.text.m(0L, 0L, null,
                    null, null, null, null, 0L, null, null, null, 0L, null, null, null, null, 0L, null, null, null,
                    null, null, 4194303, null), 0L, 0L, null, null, null, null, null, 0L, null, null, null, 0L, null,
                    null, null, null, 0L, null, new DJ1(false), null, null, null, 3932159, null);
            r titleWeight = fontWeights.c();
            long titleSize = dimens.getTitleTextSize();
            long titleColor = Fonts.getPrimaryTextColor();
            // dirty >> 6 moves the title slot (bits 7-9) down to bits 1-3, so & 0xe gives rD2.c
            // the title state in its first-argument slot.
            int shiftedDirty = dirty >> 6;
            rD2.c(title, modifierCompanion, titleColor, titleSize, null, titleWeight, titleFont, 0L, null, null, 0L, 0,
                    false, 0, null, titleStyle, restartComposer, shiftedDirty & 0xe | 0x1b0db0, 0, 32656);
            androidx.compose.ui.text.font.f valueFont = FontDefaults.getFontFamily();
            androidx.compose.ui.text.m valueStyle = androidx.compose.ui.text.m.c(new androidx.compose.ui.text.m(0L, 0L, null,
                    null, null, null, null, 0L, null, null, null, 0L, null, null, null, null, 0L, null, null, null,
                    null, null, 4194303, null), 0L, 0L, null, null, null, null, null, 0L, null, null, null, 0L, null,
                    null, null, null, 0L, null, new DJ1(false), null, null, null, 3932159, null);
            long valueSize = dimens.getValueTextSize();
            // The value uses fontWeights.a() and getValueTextSize, while the title used c() and
            // getTitleTextSize.
            r valueWeight = fontWeights.a();
            restartComposer.A(1157296644);
            // A new click action is built only when T reports a changed onValueClick or B() equals
            // TN.a_4.a(). Otherwise the instance stored earlier by s() is reused, so the click
            // modifier keeps the same handler.
            boolean clickChanged = restartComposer.T(onValueClick);
            Object clickAction = restartComposer.B();
            if (clickChanged || clickAction == TN.a_4.a()) {
                // Remembered click handler forwarding to onValueClick
                final class ValueClickAction extends d31 implements Py0 {
                    public ValueClickAction() {
                        super(0);
                    }

                    @Override
                    public Object invoke() {
                        perform();
                        return RO2.a;
                    }

                    public final void perform() {
                        // Calls the onValueClick captured when this action was built.
                        onValueClick.invoke();
                    }
                }
                clickAction = new ValueClickAction();
                restartComposer.s(clickAction);
            }
            restartComposer.S();
            // dirty >> 9 & 0xe moves the value slot (bits 10-12) into rD2.c's first slot.
            // shiftedDirty & 0x380 is original bits 13-15, the valueColor slot, landing in slot 2
            // where rD2.c takes the color.
            rD2.c(value, kG.e(modifierCompanion, false, null, null, (Py0) clickAction, 7, null), valueColor, valueSize,
                    null, valueWeight, valueFont, 0L, null, null, 0L, 0, false, 0, null, valueStyle, restartComposer,
                    dirty >> 9 & 0xe | 0x1b0c00 | shiftedDirty & 0x380, 0, 32656);
            // The closing calls mirror the openings in reverse. S, u, S, S runs once for the
            // nested group and once for the outer one, so adding or removing a group means
            // changing both ends.
            restartComposer.S();
            restartComposer.u();
            restartComposer.S();
            restartComposer.S();
            restartComposer.S();
            restartComposer.u();
            restartComposer.S();
            restartComposer.S();
            if (VN.M()) {
                VN.W();
            }
        }
        // When m() returns null, no restart object is registered.
        uf2 restartScope = restartComposer.m();
        if (restartScope != null) {
            // currentModifier and valueColor are reassigned above, so effectively final copies are
            // needed for the local class to capture them.
            Tp1 finalModifier = currentModifier;
            long finalValueColor = valueColor;
            // Re-invokes this composable on recomposition
            final class BulletItemUpdate extends d31 implements fz0 {
                public BulletItemUpdate() {
                    super(2);
                }

                @Override
                public Object invoke(Object composerArg, Object forceArg) {
                    invoke((TN) composerArg, ((Number) forceArg).intValue());
                    return RO2.a;
                }

                public final void invoke(TN nextComposer, int force) {
                    // Re-calls with the original arguments, changed with bit 0 set passed through
                    // b12.a, and the same defaults.
                    QrLoginContent.accessBulletItem(finalModifier, number, title, value, finalValueColor, onValueClick,
                            nextComposer, b12.a(changed | 1), defaults);
                }
            }
            restartScope.a(new BulletItemUpdate());
        }
    }

    /**
     * Slots: modifier 0xe, code 0x70, expiredMsg 0x380, isExpired 0x1c00. Only the modifier has a
     * fallback (Tp1.V); defaults bits 2, 4 and 8 mark their slots without substituting values.
     */
    public static final void QrLoginContent(Tp1 modifier, String code, String expiredMsg, boolean isExpired, TN composer,
            int changed, int defaults) {
        String codeText = code;
        String messageText = expiredMsg;
        int dirty = changed;
        TN restartComposer = composer.j(1156423652);
        int modifierDefault = defaults & 1;
        Tp1 currentModifier;
        if (modifierDefault != 0) {
            dirty = changed | 6;
            currentModifier = modifier;
        } else if ((changed & 0xe) == 0) {
            currentModifier = modifier;
            dirty = (restartComposer.T(modifier) ? 4 : 2) | changed;
        } else {
            currentModifier = modifier;
        }
        if ((defaults & 2) != 0) {
            dirty |= 0x30;
        } else if ((changed & 0x70) == 0) {
            dirty |= restartComposer.T(code) ? 32 : 16;
        }
        if ((defaults & 4) != 0) {
            dirty |= 0x180;
        } else if ((changed & 0x380) == 0) {
            dirty |= restartComposer.T(expiredMsg) ? 256 : 128;
        }
        if ((defaults & 8) != 0) {
            dirty |= 0xc00;
        } else if ((changed & 0x1c00) == 0) {
            // isExpired is compared through b(boolean), and 2048/1024 follow the same true/false
            // encoding.
            dirty |= restartComposer.b(isExpired) ? 2048 : 1024;
        }
        // 0x16db and 1170 (0x492) are the four-slot form of BulletItem's check: each slot needs
        // its lowest bit set and highest bit clear, and bit 0 clear, before k() is consulted.
        if ((dirty & 0x16db) == 1170 && restartComposer.k()) {
            restartComposer.L();
        } else {
            if (modifierDefault != 0) {
                currentModifier = Tp1.V;
            }
            if (VN.M()) {
                VN.X(1156423652, dirty, -1, "noice.app.modules.qrlogin.component.QrLoginContent (QrLoginContent.kt:39)");
            }
            z5.a alignment = z5.a_4;
            z5.b centerHorizontally = alignment.k();
            restartComposer.A(-483455358);
            androidx.compose.foundation.layout.a arrangement = androidx.compose.foundation.layout.a.a_4;
            // The outer group arranges children with arrangement.f() and centers them with
            // alignment.k().
            Kh1 measurePolicy = androidx.compose.foundation.layout.b.a(arrangement.f(), centerHorizontally, restartComposer, 48);
            restartComposer.A(-1323940314);
            R60 density = (R60) restartComposer.o(rO.e());
            C31 layoutDirection = (C31) restartComposer.o(rO.j());
            BW2 viewConfiguration = (BW2) restartComposer.o(rO.o());
            QN.a node = QN.D;
            Py0 factory = node.a();
            hz0 content = Z31.b(currentModifier);
            if (!(restartComposer.l() instanceof xg)) {
                ON.c();
            }
            restartComposer.H();
            if (restartComposer.g()) {
                restartComposer.E(factory);
            } else {
                restartComposer.r();
            }
            restartComposer.I();
            TN updater = HP2.a(restartComposer);
            HP2.c(updater, measurePolicy, node.d());
            HP2.c(updater, density, node.b());
            HP2.c(updater, layoutDirection, node.c());
            HP2.c(updater, viewConfiguration, node.f());
            restartComposer.d();
            content.invoke(qn2.a(qn2.b(restartComposer)), restartComposer, 0);
            restartComposer.A(2058660585);
            yK columnScope = yK.a;
            Tp1.a modifierCompanion = Tp1.V;
            // The logo modifier is Wm2.w with Gc0.h(166), then Wm2.o with getLargeSpacing.
            Tp1 logoWidth = Wm2.w(modifierCompanion, Gc0.h(166));
            Dimens dimens = Dimens.INSTANCE;
            Tp1 logoModifier = Wm2.o(logoWidth, dimens.getLargeSpacing());
            rM0.a(ComposeUtilsKt.drawablePainter(R.drawable.ic_noice_logo_insta, restartComposer, 0), null, logoModifier,
                    null, CS.a_4.d(), 0.0F, null, restartComposer, yU2.h | 0x61b0, 104);
            String scanTitle = Au2.a(R.string.qr_scan_code_title, restartComposer, 0);
            androidx.compose.ui.text.font.f titleFont = FontDefaults.getFontFamily();
            r titleWeight = r.b.e();
            long titleSize = dimens.getTitleTextSize();
            // The scan title uses weight r.b.e(), getTitleTextSize and the primary text color.
            rD2.c(scanTitle, null, Fonts.getPrimaryTextColor(), titleSize, null, titleWeight, titleFont, 0L, null, null,
                    0L, 0, false, 0, null,
                    androidx.compose.ui.text.m.c(new androidx.compose.ui.text.m(0L, 0L, null, null, null, null, null,
                    0L, null, null, null, 0L, null, null, null, null, 0L, null, null, null, null, null, 4194303, null),
                    0L, 0L, null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, null, 0L, null,
                    new DJ1(false), null, null, null, 3932159, null), restartComposer, 1772928, 0, 32658);
            // Up2.a gets only a modifier built by Wm2.o from getLargeSpacing, placed between the
            // title and the steps.
            Up2.a(Wm2.o(modifierCompanion, dimens.getLargeSpacing()), restartComposer, 6);
            androidx.compose.foundation.layout.a.e spacedBy = arrangement.m(dimens.getStepSpacing());
            z5.b centerHorizontally2 = alignment.k();
            restartComposer.A(-483455358);
            // The step group spaces its two items by getStepSpacing.
            Kh1 measurePolicy2 = androidx.compose.foundation.layout.b.a(spacedBy, centerHorizontally2, restartComposer, 54);
            restartComposer.A(-1323940314);
            R60 density2 = (R60) restartComposer.o(rO.e());
            C31 layoutDirection2 = (C31) restartComposer.o(rO.j());
            BW2 viewConfiguration2 = (BW2) restartComposer.o(rO.o());
            Py0 factory2 = node.a();
            hz0 content2 = Z31.b(modifierCompanion);
            if (!(restartComposer.l() instanceof xg)) {
                ON.c();
            }
            restartComposer.H();
            if (restartComposer.g()) {
                restartComposer.E(factory2);
            } else {
                restartComposer.r();
            }
            restartComposer.I();
            TN updater2 = HP2.a(restartComposer);
            HP2.c(updater2, measurePolicy2, node.d());
            HP2.c(updater2, density2, node.b());
            HP2.c(updater2, layoutDirection2, node.c());
            HP2.c(updater2, viewConfiguration2, node.f());
            restartComposer.d();
            content2.invoke(qn2.a(qn2.b(restartComposer)), restartComposer, 0);
            restartComposer.A(2058660585);
            String stepOneTitle = Au2.a(R.string.qr_code_step_one_title, restartComposer, 0);
            String stepTwoValue = "";
            // A null code shows as an empty step-one value rather than reaching BulletItem as
            // null.
            String stepOneValue = code == null ? "" : codeText;
            // defaults 17 (0x11) marks modifier and valueColor as defaulted, so step one uses
            // Tp1.V and the highlight color, and the 0L is never used. changed 196656 (0x30030)
            // puts 0b011 into the number and onValueClick slots, so BulletItem skips comparing
            // those two.
            BulletItem(null, 1, stepOneTitle, stepOneValue, 0L, StepOneEmptyAction.INSTANCE, restartComposer, 196656, 17);
            // Om2.b is given the error color when expired and the highlight color otherwise; step
            // two reads it through getCodeColor.
            Tr2 codeColor = Om2.b(isExpired ? Fonts.getErrorColor() : Fonts.getHighlightColor(),
                    xa.m(1000, 0, Ue0.c(), 2, null), "codeColorAsState", null, restartComposer, 384, 8);
            String stepTwoTitle = Au2.a(R.string.qr_code_step_second_title, restartComposer, 0);
            // The A(2063478411) and S() pair wraps the conditional resource read.
            restartComposer.A(2063478411);
            // isExpired wins with R.string.expired; else a non-null expiredMsg is shown; else the
            // empty string. For example, isExpired false with expiredMsg null shows nothing.
            if (isExpired) {
                stepTwoValue = Au2.a(R.string.expired, restartComposer, 0);
            } else if (expiredMsg != null) {
                stepTwoValue = messageText;
            }
            restartComposer.S();
            // defaults 1 marks only the modifier, so step two takes the getCodeColor value.
            BulletItem(null, 2, stepTwoTitle, stepTwoValue, getCodeColor(codeColor), StepTwoEmptyAction.INSTANCE,
                    restartComposer, 196656, 1);
            // Same reverse closing as in BulletItem, once for the step group and once for the
            // outer group.
            restartComposer.S();
            restartComposer.u();
            restartComposer.S();
            restartComposer.S();
            restartComposer.S();
            restartComposer.u();
            restartComposer.S();
            restartComposer.S();
            if (VN.M()) {
                VN.W();
            }
        }
        uf2 restartScope = restartComposer.m();
        if (restartScope != null) {
            Tp1 finalModifier = currentModifier;
            // Re-invokes this composable on recomposition
            final class QrLoginContentUpdate extends d31 implements fz0 {
                public QrLoginContentUpdate() {
                    super(2);
                }

                @Override
                public Object invoke(Object composerArg, Object forceArg) {
                    invoke((TN) composerArg, ((Number) forceArg).intValue());
                    return RO2.a;
                }

                public final void invoke(TN nextComposer, int force) {
                    // Restarts with the original code, expiredMsg and isExpired, and changed with
                    // bit 0 set through b12.a.
                    QrLoginContent.QrLoginContent(finalModifier, code, expiredMsg, isExpired, nextComposer,
                            b12.a(changed | 1), defaults);
                }
            }
            restartScope.a(new QrLoginContentUpdate());
        }
    }

    /**
     * Casts the state value to PJ and returns its w() long, the form BulletItem takes for
     * valueColor.
     */
    public static final long getCodeColor(Tr2 state) {
        return ((PJ) state.getValue()).w();
    }

    /**
     * Forwards unchanged to BulletItem; BulletItem's restart object calls this method.
     */
    public static final void accessBulletItem(Tp1 modifier, int number, String title, String value, long valueColor,
            Py0 onValueClick, TN composer, int changed, int defaults) {
        BulletItem(modifier, number, title, value, valueColor, onValueClick, composer, changed, defaults);
    }
}
