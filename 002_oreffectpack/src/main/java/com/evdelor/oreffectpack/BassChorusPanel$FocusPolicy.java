/*
 * Fixes the keyboard focus order of a BassChorusPanel as one closed cycle through its controls,
 * and none of the methods reads the container argument. Forward order runs down the left spinner
 * column (voices, rate, depth, level) to the enable box, then down the right column (second
 * voices, speed, width, mix) to the invert box. It continues through the link box, the frequency
 * field and slider, and the delay slider, then the gain field, gain slider, tone field and tone
 * slider, and wraps back to the voices field. getComponentBefore walks the same cycle backwards,
 * and both walks send any component outside the cycle to the voices field.
 */
package com.evdelor.oreffectpack;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

import javax.swing.JSpinner.DefaultEditor;

/**
 * Defines the preferred component traversal order.
 */
class BassChorusPanel$FocusPolicy extends ContainerOrderFocusTraversalPolicy {

  /**
   * Panel whose package-visible controls are compared and returned; its fields are read on every
   * call, not cached.
   */
  private BassChorusPanel panel;

  BassChorusPanel$FocusPolicy(BassChorusPanel panel) {
    super();
    this.panel = panel;
  }

  /**
   * Spinners take part through their editor text field, so every cast to DefaultEditor here must
   * hold; the NumberEditor the panel puts on level and mix is a DefaultEditor subclass, and
   * getEditor is asked each time, so the replaced editors are matched.
   */
  public Component getDefaultComponent(final Container container) {
    return ((DefaultEditor) panel.voicesSpinner.getEditor()).getTextField();
  }

  /**
   * Tone slider ends the forward cycle; getComponentAfter wraps from it to the voices field that
   * getFirstComponent returns.
   */
  public Component getLastComponent(final Container container) {
    return panel.toneSlider;
  }

  public Component getFirstComponent(final Container container) {
    return ((DefaultEditor) panel.voicesSpinner.getEditor()).getTextField();
  }

  /**
   * Each check maps a control to the one before it, the exact inverse of getComponentAfter; for
   * example, back from the frequency field is the link box, and forward from the link box is the
   * frequency field.
   */
  public Component getComponentBefore(final Container container, final Component component) {
    if (component == panel.toneSlider) {
      return panel.toneField;
    }

    if (component == panel.toneField) {
      return panel.gainSlider;
    }

    if (component == panel.gainSlider) {
      return panel.gainField;
    }

    if (component == panel.gainField) {
      return panel.delaySlider;
    }

    if (component == panel.delaySlider) {
      return panel.frequencySlider;
    }

    if (component == panel.frequencySlider) {
      return panel.frequencyField;
    }

    if (component == panel.frequencyField) {
      return panel.linkCheckBox;
    }

    if (component == panel.linkCheckBox) {
      return panel.invertCheckBox;
    }

    if (component == panel.invertCheckBox) {
      return ((DefaultEditor) panel.mixSpinner.getEditor()).getTextField();
    }

    if (component == ((DefaultEditor) panel.mixSpinner.getEditor()).getTextField()) {
      return ((DefaultEditor) panel.widthSpinner.getEditor()).getTextField();
    }

    if (component == ((DefaultEditor) panel.widthSpinner.getEditor()).getTextField()) {
      return ((DefaultEditor) panel.speedSpinner.getEditor()).getTextField();
    }

    if (component == ((DefaultEditor) panel.speedSpinner.getEditor()).getTextField()) {
      return ((DefaultEditor) panel.secondVoicesSpinner.getEditor()).getTextField();
    }

    if (component == ((DefaultEditor) panel.secondVoicesSpinner.getEditor()).getTextField()) {
      return panel.enableCheckBox;
    }

    if (component == panel.enableCheckBox) {
      return ((DefaultEditor) panel.levelSpinner.getEditor()).getTextField();
    }

    if (component == ((DefaultEditor) panel.levelSpinner.getEditor()).getTextField()) {
      return ((DefaultEditor) panel.depthSpinner.getEditor()).getTextField();
    }

    if (component == ((DefaultEditor) panel.depthSpinner.getEditor()).getTextField()) {
      return ((DefaultEditor) panel.rateSpinner.getEditor()).getTextField();
    }

    if (component == ((DefaultEditor) panel.rateSpinner.getEditor()).getTextField()) {
      return ((DefaultEditor) panel.voicesSpinner.getEditor()).getTextField();
    }

    // Voices field is first in the cycle, so going back from it wraps to the tone slider.
    if (component == ((DefaultEditor) panel.voicesSpinner.getEditor()).getTextField()) {
      return panel.toneSlider;
    }
    else
      return ((DefaultEditor) panel.voicesSpinner.getEditor()).getTextField();
  }

  /**
   * Forward walk, each spinner column taken top to bottom, so the box under each column follows
   * that column's last spinner.
   */
  public Component getComponentAfter(final Container container, final Component component) {
    if (component == ((DefaultEditor) panel.voicesSpinner.getEditor()).getTextField()) {
      return ((DefaultEditor) panel.rateSpinner.getEditor()).getTextField();
    }

    if (component == ((DefaultEditor) panel.rateSpinner.getEditor()).getTextField()) {
      return ((DefaultEditor) panel.depthSpinner.getEditor()).getTextField();
    }

    if (component == ((DefaultEditor) panel.depthSpinner.getEditor()).getTextField()) {
      return ((DefaultEditor) panel.levelSpinner.getEditor()).getTextField();
    }

    if (component == ((DefaultEditor) panel.levelSpinner.getEditor()).getTextField()) {
      return panel.enableCheckBox;
    }

    if (component == panel.enableCheckBox) {
      return ((DefaultEditor) panel.secondVoicesSpinner.getEditor()).getTextField();
    }

    if (component == ((DefaultEditor) panel.secondVoicesSpinner.getEditor()).getTextField()) {
      return ((DefaultEditor) panel.speedSpinner.getEditor()).getTextField();
    }

    if (component == ((DefaultEditor) panel.speedSpinner.getEditor()).getTextField()) {
      return ((DefaultEditor) panel.widthSpinner.getEditor()).getTextField();
    }

    if (component == ((DefaultEditor) panel.widthSpinner.getEditor()).getTextField()) {
      return ((DefaultEditor) panel.mixSpinner.getEditor()).getTextField();
    }

    if (component == ((DefaultEditor) panel.mixSpinner.getEditor()).getTextField()) {
      return panel.invertCheckBox;
    }

    // From the invert box under the right column, focus drops to the link box below the top grid,
    // then to the lower panel's frequency field.
    if (component == panel.invertCheckBox) {
      return panel.linkCheckBox;
    }

    if (component == panel.linkCheckBox) {
      return panel.frequencyField;
    }

    if (component == panel.frequencyField) {
      return panel.frequencySlider;
    }

    if (component == panel.frequencySlider) {
      return panel.delaySlider;
    }

    if (component == panel.delaySlider) {
      return panel.gainField;
    }

    if (component == panel.gainField) {
      return panel.gainSlider;
    }

    if (component == panel.gainSlider) {
      return panel.toneField;
    }

    if (component == panel.toneField) {
      return panel.toneSlider;
    }

    // Tone slider and any unknown component both lead to the voices field, closing the cycle.
    if (component == panel.toneSlider) {
      return ((DefaultEditor) panel.voicesSpinner.getEditor()).getTextField();
    }
    else
      return ((DefaultEditor) panel.voicesSpinner.getEditor()).getTextField();
  }
}
