package dev.landetec.neoforge.integration.xaero.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.landetec.neoforge.integration.xaero.XaeroWorldMapAdapter;

import java.util.ArrayList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

import xaero.map.gui.GuiMap;
import xaero.map.gui.IRightClickableElement;
import xaero.map.gui.dropdown.rightclick.RightClickOption;

/**
 * Adds the LandeTec entry to Xaero's right-click menus.
 *
 * <p>The {@code getRightClickOptions()} call inside {@code getMenu} is wrapped,
 * and the options it returns are passed to {@link XaeroWorldMapAdapter#addAction}
 * before {@code getMenu} uses them.</p>
 */
@Pseudo
@Mixin(targets = "xaero.map.gui.dropdown.rightclick.GuiRightClickMenu", remap = false)
public abstract class XaeroMenuMixin {

    /** The options {@code getMenu} is building its menu from, plus the element and screen it is built for. */
    @WrapOperation(
            method = "getMenu",
            at = @At(value = "INVOKE",
                    target = "Lxaero/map/gui/IRightClickableElement;getRightClickOptions()Ljava/util/ArrayList;"),
            require = 0)
    private static ArrayList<RightClickOption> lodestar$menu(IRightClickableElement receiver,
                                                             Operation<ArrayList<RightClickOption>> original,
                                                             IRightClickableElement instance, GuiMap screen,
                                                             int mouseX, int mouseY, int width) {
        // original.call(receiver) still runs Xaero's own getRightClickOptions. addAction then gets
        // that list along with the element and screen that getMenu was called with. With require =
        // 0 and @Pseudo, a missing GuiRightClickMenu or call site leaves Xaero's menu as it is
        // instead of failing to apply.
        return XaeroWorldMapAdapter.addAction(original.call(receiver), instance, screen);
    }
}
