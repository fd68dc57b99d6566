// Stand-in for Lollipin: told of each key pressed on the PIN keyboard, then of the end of its press feedback.
package com.github.orangegangsters.lollipin.lib.interfaces;

import com.github.orangegangsters.lollipin.lib.enums.KeyboardButtonEnum;

public interface KeyboardButtonClickedListener {
    void onKeyboardClick(KeyboardButtonEnum keyboardButtonEnum);

    void onRippleAnimationEnd();
}
