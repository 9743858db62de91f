/*
 * Empty class whose only role is to carry @BindingBuildInfo, the data-binding library's build
 * marker.
 */
package com.norteren.dadedynasty;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingInfo {

}
