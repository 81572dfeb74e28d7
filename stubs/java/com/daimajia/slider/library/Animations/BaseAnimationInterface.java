// Stand-in for daimajia slider BaseAnimationInterface: the type of a custom slide animation given to SliderLayout.setCustomAnimation.
package com.daimajia.slider.library.Animations;

public interface BaseAnimationInterface {
}
