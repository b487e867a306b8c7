package com.fenrinor.fragments

import com.fasterxml.jackson.core.type.TypeReference

// Type token for deserializing the matchmaking response.
class MatchmakingResponseType : TypeReference<MatchMakingFragment.DataMatchmaking>()
