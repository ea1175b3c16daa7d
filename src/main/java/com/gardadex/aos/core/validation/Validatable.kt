package com.gardadex.aos.core.validation

import android.util.SizeF
import com.gardadex.aos.core.entity.validatable.FailType
import com.gardadex.aos.core.entity.warnable.BodyGroup
import java.util.UUID

/**
 * 자세 검증을 수행하고 그 결과를 반환하는 클래스
 * @param ValidateResultType 자세 검증 결과 타입
 */
interface Validatable<out ValidateResultType> {
    /** 고유 이름 */
    val name: String

    /** 실패 가중치 타입 */
    val failType: FailType

    /** 측정 시작 전에 자세의 사전 과제의 범위를 벗어난지 체크할 필요성 여부 */
    val samplingRequired: Boolean

    /** 로깅 여부 */
    val record: Boolean

    /**해당 검증 모델의 렌더링을 생략할지 여부*/
    val skipRender: Boolean

    /** 고유 식별자 */
    val uuid: UUID

    /** 검증 수행
     * @param body 자세
     * @param size 프레임 크기
     * @return 검증값 */
    fun validate(
        body: BodyGroup,
        size: SizeF,
    ): ValidateResultType
}
