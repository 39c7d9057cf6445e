// Stand-in for org.emdev.utils.enums.ResourceConstant (EBookDroid): an enum constant backed by a
// resource value.
package org.emdev.utils.enums;

public interface ResourceConstant {

    String getResValue();
}
