// Stand-in for daimajia slider DescriptionAnimation: the description animation preset; the plain SliderLayout stand-in shows slides without animation.
package com.daimajia.slider.library.Animations;

public class DescriptionAnimation implements BaseAnimationInterface {
}
