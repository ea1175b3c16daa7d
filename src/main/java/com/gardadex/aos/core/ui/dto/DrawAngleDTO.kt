/*
 * Holds one body group together with its list of angle render infos.
 */
package com.gardadex.aos.core.ui.dto

import com.gardadex.aos.core.entity.angle.AngleRenderInfo
import com.gardadex.aos.core.entity.warnable.BodyGroup

data class DrawAngleDTO(
    val bodyGroup: BodyGroup,
    val info: List<AngleRenderInfo>,
)
