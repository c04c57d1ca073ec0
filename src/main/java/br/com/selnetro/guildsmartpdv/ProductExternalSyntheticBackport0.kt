package br.com.selnetro.guildsmartpdv
