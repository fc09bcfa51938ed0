/*
 * Builds a JSON string of a social account's ID, names, nickname and profile link, and reads that
 * JSON back from a profile's settings to get a link or a display title. The two getters find the
 * stored string under the network's metadataName, parse it with readMetadata and read the same
 * keys that createMetadata writes. Each public method turns any failure into null.
 */
package com.brivivel.android.app.utils.social

import com.brivivel.android.app.model.SocialNetwork
import com.brivivel.android.app.model.profile.Profile
import com.brivivel.android.app.model.profile.SocialNetworkInfo
import com.fasterxml.jackson.databind.ObjectMapper

class SocialMetadataHelper(private val jsonMapper: ObjectMapper) {

    /**
     * Returns null instead of throwing if serialization fails. The nickname key is built from the
     * first and last name joined by one space.
     */
    fun createMetadata(socialNetworkInfo: SocialNetworkInfo): String? {
        return runCatching {
            val map = HashMap<String, String?>()
            map[PARAM_ID] = socialNetworkInfo.userId
            map[PARAM_FIRST_NAME] = socialNetworkInfo.firstName
            map[PARAM_LAST_NAME] = socialNetworkInfo.lastName
            map[PARAM_NICKNAME] = "${socialNetworkInfo.firstName} ${socialNetworkInfo.lastName}"
            map[PARAM_PROFILE_URL] = socialNetworkInfo.profileUrl

            jsonMapper.writeValueAsString(map)
        }.getOrNull()
    }

    /**
     * A null string gives an empty map, so each later lookup just yields null.
     */
    private fun readMetadata(mapper: ObjectMapper, metadata: String?): Map<String, String> {
        return metadata?.let {
            mapper.readValue<HashMap<String, String>>(it, mapper.typeFactory.constructMapType(HashMap::class.java, String::class.java, String::class.java))
        } ?: HashMap()
    }

    fun getSocialProfileUrl(profile: Profile?, socialNetwork: SocialNetwork): String? {
        return if (profile == null || !profile.isConnectedTo(socialNetwork)) {
            null
        } else {
            runCatching {
                // A settings value that is not a String throws here, and runCatching turns that
                // into null.
                val metadata = profile.settings()[socialNetwork.metadataName] as String?
                val metadataMap = readMetadata(jsonMapper, metadata)

                // A stored profileURL comes first. Without one, Facebook builds a link from
                // accountID and Twitter builds one from nickname. LinkedIn has no fallback, and
                // other networks give an empty string, which the blank check turns into null.
                when (socialNetwork) {
                    SocialNetwork.facebook -> metadataMap["profileURL"]
                            ?: "https://www.facebook.com/${metadataMap["accountID"]}"
                    SocialNetwork.twitter -> metadataMap["profileURL"]
                            ?: "https://twitter.com/${metadataMap["nickname"]}"
                    SocialNetwork.linkedin -> metadataMap["profileURL"]
                    else -> ""
                }?.takeIf { it.isNotBlank() }
            }.getOrNull()

        }
    }

    fun getSocialTitle(profile: Profile?, socialNetwork: SocialNetwork): String? {
        return if (profile == null || !profile.isConnectedTo(socialNetwork)) {
            null
        } else {
            runCatching {
                val metadata = profile.settings()[socialNetwork.metadataName] as String?
                val metadataMap = readMetadata(jsonMapper, metadata)

                // A missing or blank nickname falls back to the first and last name joined by a
                // space.
                val nickname = metadataMap["nickname"]?.takeIf { it.isNotBlank() } ?: "${metadataMap["first_name"]} ${metadataMap["last_name"]}"

                nickname.takeIf { it.isNotBlank() }
            }.getOrNull()
        }
    }

    companion object {

        private const val PARAM_ID = "accountID"
        private const val PARAM_FIRST_NAME = "first_name"
        private const val PARAM_LAST_NAME = "last_name"
        private const val PARAM_NICKNAME = "nickname"
        private const val PARAM_PROFILE_URL = "profileURL"
    }
}
